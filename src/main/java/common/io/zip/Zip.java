package common.io.zip;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipInputStream;

/** Content of a one-entry ZIP archive (the form ZipCompressor writes); null when it is none. */
public class Zip {
	public static byte[] unzip(byte[] data) {
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
			if (zip.getNextEntry() == null)
				return null;
			return zip.readAllBytes();
		} catch (Exception e) {
			return null;
		}
	}
}
