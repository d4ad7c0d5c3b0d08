/*
 * Holds an x,y pair, with a static size of 4 and no write method.
 */
package oz.convert.export.records;

public class Vec2
{
	public int x;
	public int y;

	public Vec2()
	{
		this.x = 0;
		this.y = 0;
	}

	public static int size()
	{
		return 4;
	}
}
