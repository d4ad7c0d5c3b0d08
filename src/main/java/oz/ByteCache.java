package oz;

/** Hash map with string (or shape) keys. */
public class ByteCache extends java.util.HashMap {
}
