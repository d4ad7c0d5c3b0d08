package oz.client.shape;

import oz.client.event.DataSet;

/** A shape bound to a data set. */
public interface DataShape {
	DataShape findShape(String subData, String dataSet, String masterValue);

	DataSet getDataSource();
}
