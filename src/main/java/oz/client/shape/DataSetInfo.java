package oz.client.shape;

import java.util.Vector;

/** The definition of a data set: its attributes and parameters. */
public class DataSetInfo extends DefinitionAttributes {
	private final Vector params = new Vector();

	public Vector getParams() {
		return params;
	}
}
