package oz.common.ink;

/** Receives decoded strokes into a buffer. */
public class InkSink {
	public final InkBuffer buffer;

	public InkSink(InkBuffer buffer) {
		this.buffer = buffer;
	}
}
