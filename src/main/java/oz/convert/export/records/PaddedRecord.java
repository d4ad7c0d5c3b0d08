/*
 * Writes three shorts followed by twelve padding bytes.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class PaddedRecord
{
	public int first;
	public int second;
	public int third;
	public byte[] pad;

	public PaddedRecord()
	{
		this.pad = new byte[12];
	}

	/**
	 * Zeroes the three values and every padding byte, so one instance can be written again from a
	 * clean state.
	 */
	public void reset()
	{
		this.first = 0;
		this.second = 0;
		this.third = 0;

		for (int i = 0; i < 12; i++)
		{
			this.pad[i] = 0;
		}
	}

	/**
	 * 18 = 3 × 2 + 12 padding bytes.
	 */
	public int size()
	{
		return 18;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.first);
		writer.writeShort(this.second);
		writer.writeShort(this.third);

		for (int i = 0; i < 12; i++)
		{
			writer.writeByte(this.pad[i]);
		}
	}
}
