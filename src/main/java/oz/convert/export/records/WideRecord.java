/*
 * Writes three shorts, a double scale, a short count, an int offset and a short limit.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class WideRecord
{
	public int id;
	public int kind;
	public int flags;
	public double scale;
	public int count;
	public int offset;
	public int limit;

	public WideRecord()
	{
		this.id = 0;
		this.kind = 0;
		this.flags = 0;
		this.scale = 0.0;
		this.count = 0;
		this.offset = 0;
		this.limit = 0;
	}

	/**
	 * 22 = 3 × 2 + 8 + 2 + 4 + 2; because the fields differ in width, their order in write
	 * matters.
	 */
	public int size()
	{
		return 22;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.id);
		writer.writeShort(this.kind);
		writer.writeShort(this.flags);
		writer.writeDouble(this.scale);
		writer.writeShort(this.count);
		writer.writeInt(this.offset);
		writer.writeShort(this.limit);
	}
}
