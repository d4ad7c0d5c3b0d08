package app.hml.export;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import oz.ByteCache;
import oz.ObjectList;
import oz.util.Base64Codec;

/**
 * The pictures of one HML file. Each picture gets a bin id once (by file path, resource name or
 * data URI); the HEAD lists the ids and the TAIL stores the base64 data under them.
 */
public class LayoutState {
	public int binCount;
	/** File path or "data:image/ext;base64," URI -> bin id. */
	public Map imageFiles = new LinkedHashMap();
	/** Resource name (resolved by the bin item manager) -> bin id; resources are kept in imageFiles. */
	public Map binItems = new LinkedHashMap();
	public ObjectList imageRefs = new ObjectList(ImageRef.class);
	/** Bin id -> base64 data, for the TAIL. */
	public Map binData = new LinkedHashMap();
	/** Paragraph shape key -> id, kept with the file's paragraph shapes. */
	public ByteCache paraShapeIds = new ByteCache();

	public int addBinItem(String base64, String ext) {
		int id = ++binCount;
		imageFiles.put("data:image/" + ext + ";" + id, Integer.valueOf(id));
		binData.put(Integer.valueOf(id), base64);
		return id;
	}

	/** The bin id of a picture file; -1 when it cannot be read. */
	public int getFontId(String path) {
		return registerFile(path);
	}

	public int registerFile(String path) {
		Integer known = (Integer) imageFiles.get(path);
		if (known != null)
			return known.intValue();
		String base64;
		try {
			base64 = Base64Codec.encode(Files.readAllBytes(Paths.get(path)));
		} catch (IOException | RuntimeException e) {
			return -1;
		}
		int id = ++binCount;
		imageFiles.put(path, Integer.valueOf(id));
		binData.put(Integer.valueOf(id), base64);
		return id;
	}

	/** A loaded resource, stored like a file under its resolved path. */
	public int registerData(String name) {
		return registerFile(name);
	}
}
