package oz.client.font;

/**
 * A run of characters, start to end inclusive, that the primary font of a painter cannot show.
 */
public class CodePageSegment {
	public int start, end;
	final FallbackTextPainter painter;

	public CodePageSegment(FallbackTextPainter painter) {
		this.painter = painter;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int length() {
		return end - start + 1;
	}

	public boolean contains(int index) {
		return index >= start && index <= end;
	}

	/** The index just before the run. */
	public int lastIndexBefore() {
		return start - 1;
	}

	/** The index just after the run. */
	public int indexAfter() {
		return end + 1;
	}
}
