/*
 * Round-trips pen strokes through the text form stored for signature ink. The commit helper writes
 * the data:image/ozvp; prefix, a version, a colon and then the serialized strokes. The load helper
 * strips the prefix, skips past the first colon and decodes the rest into a fresh InkBuffer
 * through an InkSink. It returns null when decode reports failure.
 */
package oz.common.ink;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import oz.text.TextBuffer;

class InkCodecTest {
	/** Writes strokes as the signature field commits them; returns the stored style text. */
	private static String commit(InkBuffer ink) {
		TextBuffer tb = new TextBuffer();
		tb.append("data:image/ozvp;");
		tb.append("2.0000");
		tb.append(':');
		InkSerializer.write(ink.data, new InkOutput(tb));
		return tb.toString();
	}

	/** Reads the style text as the field and the image shape load it; null when it does not decode. */
	private static InkBuffer load(String style) {
		// This expects the style to begin with the prefix; once the prefix is removed, the first
		// colon is the one after the version.
		String data = style.substring("data:image/ozvp;".length());
		InkBuffer ink = new InkBuffer(false);
		InkDecoder decoder = new InkDecoder(data.substring(data.indexOf(":") + 1));
		decoder.setSink(new InkSink(ink));
		return decoder.decode(false) ? ink : null;
	}

	@Test
	void strokesComeBackAsWritten() {
		InkBuffer ink = new InkBuffer(false);
		ink.moveTo(0.1f, 0.2f, null);
		ink.lineTo(0.5f, 0.25f, null);
		ink.lineTo(0.9f, 0.8f, null);
		ink.moveTo(0.3f, 0.7f, null);
		ink.lineTo(-0.01f, 1.02f, null);

		InkBuffer back = load(commit(ink));
		// Each moveTo starts a new stroke, so five calls give two strokes stored as flat x,y float
		// arrays; coordinates outside 0..1 come back exactly.
		assertEquals(2, back.strokes.size());
		assertArrayEquals(new float[] { 0.1f, 0.2f, 0.5f, 0.25f, 0.9f, 0.8f }, (float[]) back.strokes.get(0));
		assertArrayEquals(new float[] { 0.3f, 0.7f, -0.01f, 1.02f }, (float[]) back.strokes.get(1));
	}

	@Test
	void otherTextDoesNotDecode() {
		InkBuffer ink = new InkBuffer(false);
		ink.moveTo(0.1f, 0.2f, null);
		ink.lineTo(0.5f, 0.25f, null);
		String style = commit(ink);
		assertTrue(load(style) != null);
		// Cutting off the last four characters, or giving text that is not ink, makes decode
		// return false.
		assertEquals(null, load(style.substring(0, style.length() - 4)));
		assertEquals(null, load("data:image/ozvp;1.0:not ink"));
		// A decoder with no sink set returns false.
		assertFalse(new InkDecoder("AQAAAAE=").decode(false)); // no sink
	}
}
