/*
 * Writes a one-byte id followed by a raw byte array.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class BytesRecord
{
	public int id;
	public byte[] data;

	/**
	 * One id byte plus the data; data has no default value, so set it first.
	 */
	public int size()
	{
		return 1 + this.data.length;
	}

	public void write(RecordWriter writer)
	{
		writer.writeByte(this.id);

		writer.writeBytes(this.data, 0, this.data.length);
	}
}
