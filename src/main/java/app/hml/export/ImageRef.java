/*
 * Plain holder pairing an image's path and name with a numeric id.
 */
package app.hml.export;

public class ImageRef {
	public String path;

	public String name;

	public int id;
}
