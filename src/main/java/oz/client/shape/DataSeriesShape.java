package oz.client.shape;

/** A chart series bound to rows (type 77). */
public interface DataSeriesShape {
	DataShape findShape(String subData, String dataSet, String masterValue);

	void shiftRows(String dataSet, String odiName, int delta, int endRow, int a, int b);
}
