package oz.client.shape;

import java.util.HashMap;
import java.util.Map;

import oz.ObjectList;
import oz.cframework.cp.client.OZDataSet;
import oz.cframework.cp.client.OZServiceDataInfo;

/**
 * A block of data definitions: its data infos (where data comes from), the data sets kept
 * directly in it, the data-set definitions by name and plain field values.
 */
public class ExtendedData extends DefinitionAttributes {
	public final int kind;
	public final ObjectList dataInfos = new ObjectList(OZServiceDataInfo.class);
	public final ObjectList dataSets = new ObjectList(OZDataSet.class);
	public final Map<String, DataSetInfo> dataSetInfos = new HashMap<>();
	public final ShapeOwner.Values values = new ShapeOwner.Values();

	public ExtendedData() {
		this(0);
	}

	public ExtendedData(int kind) {
		this.kind = kind;
	}

	public ExtendedData(int kind, String name) {
		this(kind);
		put("NAME", name);
	}
}
