package oz.client.shape;

import oz.ObjectList;

/** The container a band looks its sibling bands up in. */
public interface ShapeContainer {
	DataShape findShape(String subData, String dataSet, String masterValue);

	void collectSubDataShapes(ObjectList names, ObjectList shapes);

	void collectBandShapes(Object key, ObjectList shapes);

	Band findBand(String name);

	Band findDetailBand(String name);
}
