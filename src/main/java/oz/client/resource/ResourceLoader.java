package oz.client.resource;

import java.io.File;

/** Finds the resources a report names (images) relative to the folder of the report definition. */
public class ResourceLoader {
	private final File base;

	public ResourceLoader(File base) {
		this.base = base;
	}

	/** The path of a resource of the kind ("image"): relative paths are taken from the report's folder. */
	public String resolve(String path, String kind) {
		File f = new File(path);
		if (f.isAbsolute() || base == null) return f.getPath();
		return new File(base, path).getPath();
	}
}
