package oz.client.util;

import oz.IntList;

/** The rows of a crosstab group. */
public interface DataSource {
	IntList getIndices();
}
