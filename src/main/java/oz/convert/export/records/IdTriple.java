/*
 * Writes id, kind and extra as three shorts.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class IdTriple
{
	public int id;
	public int kind;
	public int extra;

	public IdTriple()
	{
		this.id = 0;
		this.kind = 0;
		this.extra = 0;
	}

	/**
	 * 6 = three 2-byte fields, matching write.
	 */
	public int size()
	{
		return 6;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.id);
		writer.writeShort(this.kind);
		writer.writeShort(this.extra);
	}
}
