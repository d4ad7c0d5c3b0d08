package oz.client.util;

import java.util.ArrayList;
import java.util.List;

import oz.IntList;
import oz.OZ;
import oz.ObjectList;

/**
 * The rows of a crosstab's data: the first rowDimensionCount columns are the row keys, the next
 * ones the column keys, and the rest the values that are aggregated.
 */
public class DataAccessor {
	private final List<String[]> rows = new ArrayList<>();
	private final int rowDimensionCount;

	public DataAccessor(int rowDimensionCount) {
		this.rowDimensionCount = rowDimensionCount;
	}

	public void addRow(String[] row) {
		rows.add(row);
	}

	public int getRowDimensionCount() {
		return rowDimensionCount;
	}

	private static String cell(String[] row, int column) {
		return column < row.length && row[column] != null ? row[column] : "";
	}

	/** The distinct values of the column, in order of first appearance. */
	public void collectValues(int column, ObjectList values) {
		collectFilteredValues(column, values, null);
	}

	/** The distinct values of the column among the rows the constraint lets through. */
	public void collectFilteredValues(int column, ObjectList values, ColumnConstraint c) {
		for (String[] r : rows)
			if ((c == null || c.matches(r)) && !values.contains(cell(r, column))) values.add(cell(r, column));
	}

	private List<Double> numbers(int column, ColumnConstraint c) {
		List<Double> l = new ArrayList<>();
		for (String[] r : rows)
			if (c == null || c.matches(r)) l.add(OZ.toDouble(cell(r, column)));
		return l;
	}

	public Object sum(int column, ColumnConstraint c) {
		double s = 0;
		for (double d : numbers(column, c))
			s += d;
		return s;
	}

	public Object average(int column, ColumnConstraint c) {
		List<Double> l = numbers(column, c);
		return l.isEmpty() ? 0.0 : (Double) sum(column, c) / l.size();
	}

	public Object max(int column, ColumnConstraint c) {
		double m = -Double.MAX_VALUE;
		for (double d : numbers(column, c))
			m = Math.max(m, d);
		return m == -Double.MAX_VALUE ? 0.0 : m;
	}

	public Object min(int column, ColumnConstraint c) {
		double m = Double.MAX_VALUE;
		for (double d : numbers(column, c))
			m = Math.min(m, d);
		return m == Double.MAX_VALUE ? 0.0 : m;
	}

	/** The column's value in the first of the rows. */
	public String getValue(int column, IntList rowIndices) {
		if (rowIndices == null || rowIndices.size() == 0 || rowIndices.get(0) >= rows.size()) return "";
		return cell(rows.get(rowIndices.get(0)), column);
	}
}
