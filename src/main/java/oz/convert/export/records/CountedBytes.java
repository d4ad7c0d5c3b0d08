/*
 * Writes a short id, a one-byte flags value and then a byte array.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class CountedBytes
{
	public int id;
	public int flags;
	public byte[] data;

	public CountedBytes()
	{
		this.id = 0;
		this.flags = 0;
		this.data = null;
	}

	/**
	 * 3 = 2 id bytes + 1 flags byte; data starts null, so it must be assigned first.
	 */
	public int size()
	{
		return 3 + this.data.length;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.id);
		writer.writeByte(this.flags);
		writer.writeBytes(this.data, 0, this.data.length);
	}
}
