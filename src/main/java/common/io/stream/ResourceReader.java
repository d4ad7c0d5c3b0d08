package common.io.stream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Reads a resource by its path, a local file or a URL, into a stream. */
public class ResourceReader {
	private InputStream in;

	public void open(String path) throws IOException {
		in = path.indexOf("://") > 0 ? new java.net.URL(path).openStream() : new FileInputStream(path);
	}

	public void copyTo(OutputStream out) throws IOException {
		in.transferTo(out);
	}

	public void close() {
		try {
			if (in != null) in.close();
		} catch (IOException e) {
		}
		in = null;
	}
}
