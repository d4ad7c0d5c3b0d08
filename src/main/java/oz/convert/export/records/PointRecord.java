/*
 * Writes an x,y pair as two shorts, 4 bytes in all; both start at zero.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class PointRecord
{
	public int x;
	public int y;

	public PointRecord()
	{
		this.x = 0;
		this.y = 0;
	}

	public int size()
	{
		return 4;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.x);
		writer.writeShort(this.y);
	}
}
