package oz;

/** String-keyed map of cached objects. */
public class ObjectMap extends java.util.HashMap {
}
