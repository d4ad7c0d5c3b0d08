package common.io.codec;

import common.io.zip.ZipCompressor;

/** The check-in payload is packed the way replies 122/167 are: a one-entry ZIP archive. */
public class ByteCodec {
	public static byte[] encode(byte[] data, int off, int len) {
		return ZipCompressor.compress(data, off, len);
	}
}
