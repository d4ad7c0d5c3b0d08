/*
 * Writes text as a length prefix followed by a fixed-width block filled with byte value 32, whose
 * total width is chosen by mode.
 */
package oz.convert.export.records;

import oz.OZ;
import oz.c.export.RecordWriter;

public class StringRecord
{
	public int mode;
	public String text;

	public StringRecord()
	{
		this.mode = 0;
		this.text = "";
	}

	public int size()
	{
		// Modes below 8 use 31 bytes; all others use 112.
		return (this.mode < 8) ? 31 : 112;
	}

	public void write(RecordWriter writer)
	{
		// The prefix comes out of the total: mode 0 gives 1 prefix byte + 30 block bytes, and mode
		// 20 gives 2 + 110.
		int totalBytes = this.size();
		int textLength = this.text.length();

		// the length prefix is one byte up to mode 16, two bytes above
		if (this.mode <= 16)
		{
			writer.writeByte(textLength);
			totalBytes--;
		}
		else
		{
			writer.writeShort(textLength);
			totalBytes -= 2;
		}

		byte[] bytes = new byte[totalBytes];
		OZ.fillBytes(bytes, 32, 0, totalBytes);
		OZ.copyString(bytes, this.text);

		writer.writeBytes(bytes, 0, totalBytes);
	}
}
