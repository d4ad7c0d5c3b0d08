package oz.client.shape;

import oz.client.event.Event;

/** A shape that walks rows of a data set. */
public interface DataContainer {
	String getBindingName();

	Event getEvent();

	int getCurrentRow();
}
