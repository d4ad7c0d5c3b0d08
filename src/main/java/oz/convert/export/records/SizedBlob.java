/*
 * Writes a short id, a short flags value and a byte array.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class SizedBlob
{
	public int id;
	public int flags;
	public byte[] data;

	public SizedBlob()
	{
		this.id = 0;
		this.flags = 0;
		this.data = null;
	}

	/**
	 * 4 header bytes plus the data; data starts null and must be set first.
	 */
	public int size()
	{
		return 4 + this.data.length;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.id);
		writer.writeShort(this.flags);
		writer.writeBytes(this.data, 0, this.data.length);
	}
}
