package oz;

import java.util.HashMap;

/** int to int map. */
public class IndexSet extends HashMap<Integer, Integer> {
}
