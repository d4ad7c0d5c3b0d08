package oz;

/**
 * A file exporter; dispose() releases it and writes any deferred output.
 */
public interface Exporter {
	void dispose();
}
