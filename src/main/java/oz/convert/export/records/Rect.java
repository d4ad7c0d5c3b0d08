/*
 * Writes left, top, right and bottom as four shorts. Its size is static, so RecordTable can size a
 * table without reading an entry.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class Rect
{
	public int left;
	public int top;
	public int right;
	public int bottom;

	public Rect()
	{
		this.left = 0;
		this.top = 0;
		this.right = 0;
		this.bottom = 0;
	}

	public static int size()
	{
		return 8;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.left);

		writer.writeShort(this.top);

		writer.writeShort(this.right);

		writer.writeShort(this.bottom);
	}
}
