/*
 * Writes an int id, a short flags value, a one-byte length and then the data array.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class ByteBlobRecord
{
	public int id;
	public int flags;
	public int length;
	public byte[] data;

	public ByteBlobRecord()
	{
		this.id = 0;
		this.flags = 0;
		this.length = 0;
		this.data = null;
	}

	/**
	 * 7 = 4 + 2 + 1 header bytes; the length field is written as stored and is not read from data.
	 */
	public int size()
	{
		return 7 + this.data.length;
	}

	public void write(RecordWriter writer)
	{
		writer.writeInt(this.id);
		writer.writeShort(this.flags);
		writer.writeByte(this.length);
		writer.writeBytes(this.data, 0, this.data.length);
	}
}
