package oz;

/**
 * Global switches of the report XML parser.
 */
public class ParserOptions {
	/** When set, every text chunk of an element is kept and joined. */
	public static boolean mergeTextChunks = false;
}
