package oz.c.export;

/**
 * One slot of the cell grid: how many layout cells cover it, and whether a written cell has
 * claimed it.
 */
public class GridSlot {
	public int ownerCount;
	public boolean taken;

	public void addOwner(int cellIndex) {
		ownerCount++;
	}

	public void removeOwner(int cellIndex) {
		ownerCount--;
	}
}
