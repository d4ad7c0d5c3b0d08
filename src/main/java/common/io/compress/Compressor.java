package common.io.compress;

import common.io.zip.InflateUtil;

/** Data-module bodies are zlib streams. */
public class Compressor {
	public static byte[] decompress(byte[] data) {
		return InflateUtil.inflateAll(data);
	}
}
