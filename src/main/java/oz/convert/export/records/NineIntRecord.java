/*
 * Writes nine int fields, id through flags, each as a short, giving a fixed 18-byte record.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class NineIntRecord
{
	public int id;
	public int kind;
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int width;
	public int height;
	public int flags;

	/**
	 * 18 = 9 × 2, kept in step with the nine writeShort calls in write.
	 */
	public int size()
	{
		return 18;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.id);
		writer.writeShort(this.kind);
		writer.writeShort(this.left);
		writer.writeShort(this.top);
		writer.writeShort(this.right);
		writer.writeShort(this.bottom);
		writer.writeShort(this.width);
		writer.writeShort(this.height);
		writer.writeShort(this.flags);
	}
}
