package oz;

/**
 * Mutable int cell passed as an out-parameter; index and position are extra slots some callers use.
 */
public class CaretPosition {
	public int value;
	public int index;
	public int position;

	public CaretPosition(int value) {
		this.value = value;
	}
}
