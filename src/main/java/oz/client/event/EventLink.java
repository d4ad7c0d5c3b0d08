package oz.client.event;

/** The data-list field a link points at. */
public interface EventLink {
	String getItemName();

	String getGroupName();

	void validate(String value);
}
