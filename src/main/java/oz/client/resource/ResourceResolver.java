package oz.client.resource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import oz.Holder;
import oz.OZByteArray;
import oz.StringHolder;

/**
 * Resolves the resources a report names for the exporters: a data: URI is held in memory (kind
 * 3), any other name is a local file beside the report (kind 2, its path in localPath).
 */
public class ResourceResolver extends ResourceLoader {
	public ResourceResolver(File base) {
		super(base);
	}

	/** Fills the info for the name in holder.value; gives the kind. */
	public int resolve(StringHolder holder, ResourceInfo info) {
		return resolve((String) holder.value, info);
	}

	public int resolve(Holder holder, ResourceInfo info) {
		return resolve((String) holder.value, info);
	}

	private int resolve(String name, ResourceInfo info) {
		if (isInMemory(name)) return 3;
		File f = new File(resolve(name, "image"));
		info.localPath = f.getPath();
		info.fileName = f.getName();
		info.basePath = f.getParent() == null ? "" : f.getParent() + File.separator;
		return 2;
	}

	public boolean isInMemory(String name) {
		return name != null && name.startsWith("data:");
	}

	public boolean isEmbedded(String name) {
		return isInMemory(name);
	}

	/** The bytes of the resource: a data: URI decoded, or the file read. */
	public byte[] load(String name, boolean printing, boolean remote) throws IOException {
		if (isInMemory(name)) {
			int comma = name.indexOf(',');
			if (comma < 0) throw new IOException("no data in " + name);
			return Base64.getMimeDecoder().decode(name.substring(comma + 1));
		}
		return Files.readAllBytes(new File(resolve(name, "image")).toPath());
	}

	/** Loads the resource named in key.value into data.value (an OZByteArray). */
	public void load(StringHolder key, StringHolder data, boolean printing) throws IOException {
		byte[] b = load((String) key.value, printing, false);
		OZByteArray a = new OZByteArray();
		a.writeBytes(b, 0, b.length);
		a.position(0);
		data.value = a;
	}

	/** Resources come from files and data URIs: none is remote. */
	public boolean isRemote(String name) {
		return false;
	}
}
