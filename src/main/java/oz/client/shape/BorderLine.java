package oz.client.shape;

import java.util.Comparator;

import oz.ObjectList;

/**
 * One side of a table cell's frame, collected when the cells of a table are painted together:
 * kind 0 left, 1 top, 2 bottom, 3 right. A line lying on one already collected is marked merged
 * and not drawn again.
 */
public class BorderLine {
	public int kind, style, color, option;
	public double x1, y1, x2, y2, width, startOffset, endOffset;
	public boolean merged;

	public BorderLine(int kind, double x1, double y1, double x2, double y2, double width, int style, int color) {
		this.kind = kind;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.width = width;
		this.style = style;
		this.color = color;
	}

	private boolean horizontal() {
		return kind == 1 || kind == 2;
	}

	/** Sorts the lines from lo to hi (inclusive) by direction and place, and marks repeated ones merged. */
	public static void sort(ObjectList lines, int lo, int hi) {
		if (hi <= lo) return;
		Comparator<BorderLine> c = Comparator.comparing((BorderLine l) -> l.horizontal()).thenComparingDouble(l -> l.y1)
			.thenComparingDouble(l -> l.x1).thenComparingDouble(l -> l.x2).thenComparingDouble(l -> l.y2);
		lines.subList(lo, hi + 1).sort((a, b) -> c.compare((BorderLine) a, (BorderLine) b));
		for (int i = lo + 1; i <= hi; i++) {
			BorderLine a = (BorderLine) lines.get(i - 1), b = (BorderLine) lines.get(i);
			if (c.compare(a, b) == 0) b.merged = true;
		}
	}
}
