package oz;

import java.util.HashMap;

/** Object to double map. */
public class DoubleMap extends HashMap<Object, Double> {
}
