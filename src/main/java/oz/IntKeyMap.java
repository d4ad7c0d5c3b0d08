package oz;

import java.util.HashMap;

/** int to int map. */
public class IntKeyMap extends HashMap<Integer, Integer> {
}
