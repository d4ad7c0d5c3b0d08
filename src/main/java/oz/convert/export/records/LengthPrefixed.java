/*
 * Writes three shorts, a short length, and then the first length bytes of data.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class LengthPrefixed
{
	public int id;
	public int kind;
	public int flags;
	public int length;
	public byte[] data;

	/**
	 * 8 header bytes plus length, which is set separately and must not exceed data's size.
	 */
	public int size()
	{
		return 8 + length;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.id);
		writer.writeShort(this.kind);
		writer.writeShort(this.flags);
		writer.writeShort(this.length);
		writer.writeBytes(this.data, 0, this.length);
	}
}
