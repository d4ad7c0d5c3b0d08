package oz;

/**
 * Global switches of the report XML parser.
 */
public class ParserOptions {
	/** When set, every text chunk of an element is kept and joined (the JDK parser hands one text in chunks whose offsets do not follow on). */
	public static boolean mergeTextChunks = true;
}
