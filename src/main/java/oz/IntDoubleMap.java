package oz;

import java.util.HashMap;

/** int to double map. */
public class IntDoubleMap extends HashMap<Integer, Double> {
}
