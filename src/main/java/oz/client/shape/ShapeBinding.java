package oz.client.shape;

import oz.client.event.EventLink;

/** How a shape is bound to a field of a data list. */
public interface ShapeBinding {
	String getFieldName();

	String getDataListName();

	int getOffset();

	EventLink getEventLink();

	ShapeBinding findLink(String group, String item, String value);
}
