package oz.client.util;

import oz.IntList;

/** The rows of a crosstab row group. */
public interface RowSource {
	IntList getRowIndices();
}
