/*
 * Writes five int fields, each as a short, a fixed 10-byte record.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class FiveIntRecord
{
	public int first;
	public int second;
	public int third;
	public int fourth;
	public int fifth;

	/**
	 * 10 = five 2-byte fields, in the same order as write.
	 */
	public int size()
	{
		return 10;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.first);
		writer.writeShort(this.second);
		writer.writeShort(this.third);
		writer.writeShort(this.fourth);
		writer.writeShort(this.fifth);
	}
}
