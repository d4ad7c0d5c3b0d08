package oz.client.shape;

/** A band of a group shape. */
public interface GroupBand {
	DataContainer getDataContainer();
}
