package oz.client.event;

/** Row instances a layout container lays out. */
public class RowPool {
}
