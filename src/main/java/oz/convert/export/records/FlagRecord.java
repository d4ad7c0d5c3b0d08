/*
 * Writes three shorts, then mode and extra as single bytes.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class FlagRecord
{
	public int id;
	public int kind;
	public int flags;
	public int mode;
	public int extra;

	/**
	 * mode and extra are not set here and keep Java's default of 0.
	 */
	public FlagRecord()
	{
		this.id = 0;
		this.kind = 0;
		this.flags = 0;
	}

	/**
	 * 8 = 3 × 2 + 2 × 1.
	 */
	public int size()
	{
		return 8;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.id);
		writer.writeShort(this.kind);
		writer.writeShort(this.flags);
		writer.writeByte(this.mode);
		writer.writeByte(this.extra);
	}
}
