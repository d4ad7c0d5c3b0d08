package oz;

/**
 * Out-parameter cell holding any object.
 */
public class Holder {
	public Object value;

	public Holder(Object value) {
		this.value = value;
	}
}
