package oz;

/**
 * Out-parameter cell: callees store their result in value.
 */
public class StringHolder {
	public Object value;

	public StringHolder(Object value) {
		this.value = value;
	}
}
