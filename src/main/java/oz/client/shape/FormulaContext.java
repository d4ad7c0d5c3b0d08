package oz.client.shape;

import oz.OZ;
import oz.client.event.Event;

/** What a formula operand is evaluated against: the report, its data cursor and context. */
public class FormulaContext {
	public ShapeOwner report;
	public Event cursor;
	public Object dataContext;

	/** Sum (1), average (2), maximum (3) or minimum (4) of the field over the rows of the cursor's current group;
	 * values that are no number are left out. */
	public double aggregate(int kind, Object context, String group, String field) {
		if (cursor == null) return 0;
		int f = cursor.getField(field);
		int first = Math.max(cursor.rangeFirst, 0), last = Math.min(cursor.rangeLast, cursor.getRowCount() - 1);
		int n = 0;
		double r = kind == 3 ? -Double.MAX_VALUE : kind == 4 ? Double.MAX_VALUE : 0;
		for (int i = first; i <= last; i++) {
			double v;
			try {
				v = OZ.parseDouble(cursor.getString(i, f));
			} catch (NumberFormatException e) {
				continue; // not a number (blank, "n/a"): left out
			}
			n++;
			if (kind == 3) r = Math.max(r, v);
			else if (kind == 4) r = Math.min(r, v);
			else r += v;
		}
		if (n <= 0) return 0;
		return kind == 2 ? r / n : r;
	}
}
