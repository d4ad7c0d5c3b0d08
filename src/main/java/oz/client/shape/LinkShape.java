package oz.client.shape;

import oz.client.event.Event;

/** A link item (type 14) of a data list: it points at a field of another data list. */
public interface LinkShape extends ShapeItem {
	String getLinkName();

	String getDataListName();

	String getFieldName();

	void setOffset(int offset);

	Event getEvent();

	void setPosition(int row, int column);
}
