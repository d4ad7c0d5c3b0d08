package oz.client.shape;

import oz.cframework.cp.client.OZDataManager;
import oz.client.event.Event;
import oz.client.shape.format.FormatShape;
import oz.client.shape.format.TextFormatter;

/** Run-time switches of the viewer and look-ups the shapes make at bind time. */
public class Flags {
	/** Bit 1: form fields space their text. */
	public static int mode;
	/** True when the viewer runs as a form. */
	public static boolean FORM_MODE;
	/** Bit 1: buttons have no minimum size. */
	public static int FIXED_SIZE;

	/** The data of the report being laid out. */
	static OZDataManager dataManager;

	/** The data set named, read through the data manager of the report being laid out; null when there is none. */
	public static Event getDataSet(String odiName, String dataSetName) {
		return dataManager == null ? null : dataManager.getDataSet(odiName, dataSetName);
	}

	/** The input mask a field's FORMAT names (# digit, A letter, ? any, others as they are); null for none. */
	public static FormatShape findFormat(String name) {
		return name == null || name.isEmpty() ? null : new TextFormatter(name, 301);
	}

	/** The path one level up: "list/a/b" with field "a/b" gives "list/a"; "" at the top. */
	public static String parentPath(String dataList, String path) {
		int i = path.lastIndexOf('/');
		return i < 0 ? "" : dataList + "/" + path.substring(0, i);
	}
}
