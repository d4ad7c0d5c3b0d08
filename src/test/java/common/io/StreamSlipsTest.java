/*
 * Covers three stream paths. BlockInflateInputStream reads length-prefixed deflated blocks across
 * block boundaries. CJDataOutputStream and CJDataInputStream round-trip writeUTF2 strings.
 * FrameworkResponseRepository reads two replies written one after another into a single stream.
 */
package common.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.Deflater;

import org.junit.jupiter.api.Test;

import oz.cframework.cp.io.Environment;
import oz.cframework.cp.message.FrameworkResponseRepository;

/** Slips on the protocol paths that gave wrong results. */
class StreamSlipsTest {
	/**
	 * Builds one frame as the reader takes it: a 4-byte little-endian count of compressed bytes,
	 * then the deflated text. The 256-byte buffer only suits short texts, since deflate stops once
	 * the buffer is full.
	 */
	static byte[] block(String text) {
		Deflater d = new Deflater();
		d.setInput(text.getBytes());
		d.finish();
		byte[] buf = new byte[256];
		int n = d.deflate(buf);
		return ByteBuffer.allocate(4 + n).order(ByteOrder.LITTLE_ENDIAN).putInt(n).put(buf, 0, n).array();
	}

	@Test
	void blockStreamReadsIntoAWholeArrayAndReturnsTheRest() throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bo.write(block("hello "));
		bo.write(block("blocks"));
		BlockInflateInputStream in = new BlockInflateInputStream(new ByteArrayInputStream(bo.toByteArray()));
		byte[] a = new byte[8];
		// The first read fills all 8 bytes, going on from the 6 bytes of "hello " into the next
		// block.
		assertEquals(8, in.read(a));
		assertEquals("hello bl", new String(a));
		// Only 4 of the 12 bytes remain, so a read asking for 8 returns 4, and the next read
		// returns -1.
		assertEquals(4, in.read(a, 0, 8));
		assertEquals("ocks", new String(a, 0, 4));
		assertEquals(-1, in.read(a));
	}

	@Test
	void utf2StringsWithNulEmojiAndTheLongMarkerLengthRoundTrip() throws Exception {
		// A NUL, a surrogate pair, and a string whose length of 65535 is the largest unsigned
		// 16-bit value.
		String[] texts = { "a\0b", "x\uD83D\uDE00y", "z".repeat(65535) };
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		CJDataOutputStream out = new CJDataOutputStream(bo);
		for (String t : texts)
			out.writeUTF2(t);
		CJDataInputStream in = new CJDataInputStream(bo.toByteArray());
		for (String t : texts)
			assertEquals(t, in.readUTF2());
	}

	@Test
	void repositoryRepliesReadTheirPropertiesAndOptionsInOrder() throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		CJDataOutputStream out = new CJDataOutputStream(bo);
		// Each reply starts with an Environment header and a code; the first one carries a single
		// property, root = /data.
		new Environment().write(out);
		out.writeInt(700);
		out.writeInt(1);
		out.writeUTF("root");
		out.writeUTF("/data");
		new Environment().write(out);
		out.writeInt(704);
		out.writeInt(7);
		out.writeInt(1);
		out.writeInt(2);
		out.writeInt(10);
		out.writeInt(0);
		out.writeInt(20);
		out.writeInt(10);
		// Both replies are read from one stream, so the second read must start exactly where the
		// first one stopped.
		CJDataInputStream in = new CJDataInputStream(bo.toByteArray());
		FrameworkResponseRepository config = new FrameworkResponseRepository();
		config.read(in);
		assertEquals("/data", config.getProperty().get("root"));
		FrameworkResponseRepository options = new FrameworkResponseRepository();
		options.read(in);
		// From the ints written after 704, the reader yields options 10 and 20 and a dependency of
		// 10 at index 1.
		assertEquals(10, options.GetOptions().get(0));
		assertEquals(20, options.GetOptions().get(1));
		assertEquals(10, options.GetDependsOns().get(1));
	}
}
