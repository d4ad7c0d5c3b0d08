package oz.client.resource;

/** Where a resolved resource lies: the folder, the file name and the local path. */
public class ResourceInfo {
	public String basePath = "", fileName = "", localPath = "";

	public String getFileName() {
		return fileName;
	}
}
