package oz.data;

/** A point in time in milliseconds; a new one without a time is now. */
public class DateValue {
	private long time;

	public DateValue() {
		this(System.currentTimeMillis());
	}

	public DateValue(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
