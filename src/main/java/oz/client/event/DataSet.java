package oz.client.event;

import java.util.ArrayList;
import java.util.List;

/** Rows of named fields read from a data source. Values are kept as text. */
public class DataSet {
	protected String odiName = "", dataSetName = "", masterValue = "";
	protected final List<String> fields = new ArrayList<>();
	protected final List<Integer> fieldTypes = new ArrayList<>();
	protected final List<String[]> rows = new ArrayList<>();

	public DataSet() {
	}

	/** A data set of the rows, each holding a value per field (missing values read as ""). */
	public DataSet(String odiName, String dataSetName, List<String> fields, List<Integer> types, List<String[]> rows) {
		this.odiName = odiName;
		this.dataSetName = dataSetName;
		this.fields.addAll(fields);
		this.fieldTypes.addAll(types);
		this.rows.addAll(rows);
	}

	public String getOdiName() {
		return odiName;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public void setMasterValue(String value) {
		masterValue = value;
	}

	/** The index of the field, or -1. */
	public int getField(String name) {
		return fields.indexOf(name);
	}

	/** The java.sql.Types code of the field. */
	public int getFieldType(int field) {
		return field >= 0 && field < fieldTypes.size() ? fieldTypes.get(field) : 12;
	}

	public String getString(int row, int field) {
		if (row < 0 || row >= rows.size()) return "";
		String[] r = rows.get(row);
		return field >= 0 && field < r.length && r[field] != null ? r[field] : "";
	}

	public double getDouble(int row, int field) {
		try {
			return Double.parseDouble(getString(row, field).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getRowCount() {
		return rows.size();
	}
}
