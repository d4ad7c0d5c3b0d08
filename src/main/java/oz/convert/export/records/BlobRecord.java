/*
 * Serializes a short id followed by a raw byte array.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class BlobRecord
{
	public int id;
	public byte[] data;

	/**
	 * Two id bytes plus the data; data must be set first.
	 */
	public int size()
	{
		return 2 + this.data.length;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.id);
		writer.writeBytes(this.data, 0, this.data.length);
	}
}
