package oz.client.shape;

import java.util.Vector;

/** A data set made by joining tables on key pairs. */
public class JoinDataSetInfo extends DataSetInfo {
	public final Vector tables = new Vector(), leftKeys = new Vector(), rightKeys = new Vector();
}
