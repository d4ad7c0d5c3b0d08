package oz.common.ink;

import java.io.ByteArrayOutputStream;

import oz.text.TextBuffer;
import oz.util.Base64Codec;

/** Collects the encoded ink bytes; close appends them to the text as Base64. */
public class InkOutput extends ByteArrayOutputStream {
	private final TextBuffer text;

	public InkOutput(TextBuffer text) {
		this.text = text;
	}

	@Override
	public void close() {
		text.append(Base64Codec.encode(toByteArray()));
		reset();
	}
}
