/*
 * Subclass of SstRecord that adds no fields of its own.
 */
package oz.c.export;

public class SstContinuation extends SstRecord {
}
