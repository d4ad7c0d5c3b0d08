package oz;

import java.util.ArrayList;

/** Growable list of floats. */
public class FloatList extends ArrayList<Float> {
}
