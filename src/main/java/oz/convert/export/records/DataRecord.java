/*
 * Writes three shorts, a one-byte length, and then the first length bytes of payload.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class DataRecord
{
	public int kind;
	public int flags;
	public int extra;
	public int length;
	public byte[] payload;

	public DataRecord()
	{
		this.kind = 0;
		this.flags = 0;
		this.extra = 0;
		this.length = 0;
		this.payload = null;
	}

	/**
	 * 7 = three shorts plus the length byte; the tail follows length, not payload.length, so
	 * payload must hold at least length bytes.
	 */
	public int size()
	{
		return 7 + this.length;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.kind);
		writer.writeShort(this.flags);
		writer.writeShort(this.extra);
		writer.writeByte(this.length);
		writer.writeBytes(this.payload, 0, this.length);
	}
}
