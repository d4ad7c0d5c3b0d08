package oz.client;

/** A control that can show its shape's state again. */
public interface Refreshable {
	void refresh();
}
