package oz;

/** An entry of an int-keyed map, as the parser reads table lines: the same thing as IntEntry. */
public class MapEntry extends IntEntry {
	public MapEntry(int key, Object value) {
		super(key, value);
	}
}
