/*
 * Keeps 1024 pre-built TripleRecord items and writes a short count followed by the first count of
 * them.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class ListRecord
{
	public int count;
	public TripleRecord[] items;

	public ListRecord()
	{
		this.items = new TripleRecord[1024];

		for (int i = 0; i < 1024; i++)
		{
			this.items[i] = new TripleRecord();
		}
	}

	/**
	 * 2 count bytes plus 6 per item; count 3 gives 20, and a count above 1024 runs past the array.
	 */
	public int size()
	{
		return 2 + this.items[0].size() * this.count;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.count);

		int itemCount = this.count;

		for (int index = 0; index < itemCount; index++)
		{
			this.items[index].write(writer);
		}
	}
}
