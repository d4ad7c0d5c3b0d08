/*
 * Writes a one-byte kind, six shorts, and then mode and flags as single bytes, a fixed 15-byte
 * record.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class MetaRecord
{
	public int kind;
	public int count;
	public int index;
	public int offset;
	public int length;
	public int limit;
	public int step;
	public int mode;
	public int flags;

	/**
	 * 15 = 1 + 6 × 2 + 2; the order in write sets the byte layout.
	 */
	public int size()
	{
		return 15;
	}

	public void write(RecordWriter writer)
	{
		writer.writeByte(this.kind);
		writer.writeShort(this.count);
		writer.writeShort(this.index);
		writer.writeShort(this.offset);
		writer.writeShort(this.length);
		writer.writeShort(this.limit);
		writer.writeShort(this.step);
		writer.writeByte(this.mode);
		writer.writeByte(this.flags);
	}
}
