package oz;

/**
 * Paint handle of a graphics context; only passed around, never inspected.
 */
public interface Paint {
}
