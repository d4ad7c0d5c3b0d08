/*
 * Writes eight shorts, two doubles and a final short in a fixed layout.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class LargeRecord
{
	public int id;
	public int kind;
	public int flags;
	public int width;
	public int height;
	public int rowCount;
	public int columnCount;
	public int style;
	public double scaleX;
	public double scaleY;
	public int extra;

	/**
	 * 34 = 9 shorts × 2 + 2 doubles × 8; adding a field to write means changing this sum too.
	 */
	public int size()
	{
		return 34;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.id);
		writer.writeShort(this.kind);
		writer.writeShort(this.flags);
		writer.writeShort(this.width);
		writer.writeShort(this.height);

		writer.writeShort(this.rowCount);
		writer.writeShort(this.columnCount);

		writer.writeShort(this.style);
		writer.writeDouble(this.scaleX);
		writer.writeDouble(this.scaleY);
		writer.writeShort(this.extra);
	}
}
