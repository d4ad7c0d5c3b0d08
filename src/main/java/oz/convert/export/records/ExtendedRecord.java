/*
 * Writes five shorts, five single bytes and a trailing byte array. The constructor zeroes every
 * number and leaves data null, so data must be assigned before size or write is called.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class ExtendedRecord
{
	public int id;
	public int kind;
	public int flags;
	public int width;
	public int height;
	public int mode;
	public int style;
	public int weight;
	public int scale;
	public int offset;
	public byte[] data;

	public ExtendedRecord()
	{
		this.id = 0;
		this.kind = 0;
		this.flags = 0;
		this.width = 0;
		this.height = 0;
		this.mode = 0;
		this.style = 0;
		this.weight = 0;
		this.scale = 0;
		this.offset = 0;

		this.data = null;
	}

	/**
	 * 15 = 5 × 2 + 5 × 1 header bytes; for example, 20 data bytes give 35.
	 */
	public int size()
	{
		return 15 + this.data.length;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.id);
		writer.writeShort(this.kind);
		writer.writeShort(this.flags);
		writer.writeShort(this.width);
		writer.writeShort(this.height);
		writer.writeByte(this.mode);
		writer.writeByte(this.style);

		writer.writeByte(this.weight);
		writer.writeByte(this.scale);
		writer.writeByte(this.offset);

		writer.writeBytes(this.data, 0, this.data.length);
	}
}
