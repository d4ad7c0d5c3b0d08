/*
 * Writes four int fields as shorts in declaration order; size reports the resulting 8 bytes.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class QuadInt
{
	public int first;
	public int second;
	public int third;
	public int fourth;

	public int size()
	{
		return 8;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.first);
		writer.writeShort(this.second);
		writer.writeShort(this.third);
		writer.writeShort(this.fourth);
	}
}
