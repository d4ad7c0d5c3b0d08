package oz.client.event;

/** The rows a group of a data set covers. */
public class DataRange {
	public int first, last;
}
