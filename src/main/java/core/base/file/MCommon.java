package core.base.file;

import java.nio.charset.StandardCharsets;

/**
 * The head of a packed report file: the signature, one flag byte ('@' when the body is
 * encrypted), the length of the key text in one byte and the key text (ASCII).
 */
public class MCommon {
	private String signature;
	private byte[] flags;
	private String keyInfo = "";

	public MCommon(String signature) {
		this.signature = signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/** Reads the head at the start of the data; the offset of the body after it, or 0 when there is none. */
	public int findHeader(byte[] data) {
		byte[] sig = signature.getBytes(StandardCharsets.US_ASCII);
		int n = sig.length;
		if (data == null || data.length < n + 2) return 0;
		for (int i = 0; i < n; i++)
			if (data[i] != sig[i]) return 0;
		flags = new byte[] { data[n] };
		int keyLength = data[n + 1] & 0xFF;
		if (data.length < n + 2 + keyLength) return 0;
		keyInfo = new String(data, n + 2, keyLength, StandardCharsets.US_ASCII);
		return n + 2 + keyLength;
	}

	public byte[] getFlags() {
		return flags;
	}

	public String getKeyInfo() {
		return keyInfo;
	}
}
