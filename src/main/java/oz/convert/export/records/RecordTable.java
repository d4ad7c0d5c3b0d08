/*
 * Keeps 8192 pre-built Rect entries and writes a short count followed by the first count of them.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class RecordTable
{
	public int count;
	public Rect[] entries;

	public RecordTable()
	{
		this.count = 0;
		this.entries = new Rect[8192];

		for (int i = 0; i < 8192; i++)
		{
			this.entries[i] = new Rect();
		}
	}

	/**
	 * 2 count bytes plus 8 per rect; count 10 gives 82.
	 */
	public int size()
	{
		return 2 + Rect.size() * this.count;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.count);

		int rectCount = this.count;

		for (int index = 0; index < rectCount; index++)
		{
			this.entries[index].write(writer);
		}
	}
}
