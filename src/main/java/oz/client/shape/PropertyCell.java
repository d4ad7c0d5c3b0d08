package oz.client.shape;

/** A cell carrying named display properties. */
public interface PropertyCell {
	Object getProperty(String name);
}
