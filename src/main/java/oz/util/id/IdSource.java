/*
 * Counter of increasing ids, seeded from nanoTime's low 24 bits; synchronized so concurrent
 * callers never get the same id.
 */
package oz.util.id;

public class IdSource {
	private static long next = System.nanoTime() & 0xFFFFFF;

	public static synchronized long nextId() {
		return next++;
	}
}
