package oz.client.shape;

import oz.ByteCache;

/** A child of a data list band, as the band walks its children. */
public interface ShapeItem {
	int getShapeType();

	String getName();

	String getLabel();

	void bindTo(Band band);

	void resolveLinks(Document doc, ByteCache cache);

	void reset();

	void onLoad();

	void finishChildren();

	ShapeBinding getShapeBinding();
}
