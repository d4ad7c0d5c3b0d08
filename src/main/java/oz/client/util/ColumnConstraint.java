package oz.client.util;

/** Required values per column: a row matches when each constrained column holds its value. */
public class ColumnConstraint {
	final String[] values;

	public ColumnConstraint(int columnCount) {
		values = new String[columnCount];
	}

	public void add(String value, int column) {
		if (column >= 0 && column < values.length) values[column] = value;
	}

	boolean matches(String[] row) {
		for (int i = 0; i < values.length; i++)
			if (values[i] != null && (i >= row.length || !values[i].equals(row[i]))) return false;
		return true;
	}
}
