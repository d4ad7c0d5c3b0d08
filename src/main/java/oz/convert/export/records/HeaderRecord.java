/*
 * Holds header fields and a padding array, with a static size of 14 and no write method.
 */
package oz.convert.export.records;

public class HeaderRecord
{
	public int id;
	public int version;
	public int flags;
	public byte[] padding;
	public int count;
	public int total;

	public HeaderRecord()
	{
		this.id = 0;
		this.version = 0;
		this.flags = 0;

		// Padding is five bytes, zero-filled on allocation.
		this.padding = new byte[5];

		this.count = 0;
		this.total = 0;
	}

	public static int size()
	{
		return 14;
	}
}
