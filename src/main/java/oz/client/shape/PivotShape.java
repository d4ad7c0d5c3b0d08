/*
 * Makes a text shape of type 63 that is linked to a CrosstabShape owner, carries a level and works
 * out a pivot type from its name. `getPivotType` caches the type in `pivotType`, where -1 means
 * not yet resolved. Copies keep the owner and level but reset the cache, and the stream
 * constructor clears the name, so its type reads 0 until `setName` supplies a known name.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.Context;

public class PivotShape extends TextShape {
	/**
	 * -1 until getPivotType matches the name; once set it stays cached even if setName later
	 * changes the name.
	 */
	private int pivotType;
	public CrosstabShape owner;
	private int level;
	public PivotShape(Document doc) {
		super(doc);
		setShapeType(63);
		pivotType = -1;
		setName("");
		owner = null;
		level = 0;
	}

	public PivotShape(PivotShape rs, Document doc) {
		super(rs, doc);
		pivotType = -1;
		owner = rs.owner;
		level = rs.level;
	}

	@Override
	public ShapeNode copy(Document doc) {
		beforeCopy();
		return new PivotShape(this, doc);
	}

	@Override
	public void release() {
		super.release();
		owner = null;
	}

	/**
	 * Stores the text and refreshes through the parent's refreshForm; the result is always true.
	 */
	public boolean setValue(String sValue) {
		valueText = sValue;
		super.refreshForm();
		return true;
	}

	public void setName(String name) {
		properties = properties.putString(2229633,name);
	}

	public String getName() {
		return properties.getString(2229633);
	}

	/**
	 * Maps the eight known names to 0 through 7, e.g. "OZCTSummaryPivot_COL_0" gives 5; an unknown
	 * name returns 0 but leaves the cache at -1, so it is matched again on the next call.
	 */
	public int getPivotType() {
		if (pivotType < 0) {
			String name = getName();
			if (name.equals("OZCTGroupPivot_ROW_1")) {
				pivotType = 2;
			} else if (name.equals("OZCTGroupPivot_ROW_0")) {
				pivotType = 0;
			} else if (name.equals("OZCTSummaryPivot_ROW_1")) {
				pivotType = 3;
			} else if (name.equals("OZCTSummaryPivot_ROW_0")) {
				pivotType = 1;
			} else if (name.equals("OZCTGroupPivot_COL_1")) {
				pivotType = 6;
			} else if (name.equals("OZCTGroupPivot_COL_0")) {
				pivotType = 4;
			} else if (name.equals("OZCTSummaryPivot_COL_1")) {
				pivotType = 7;
			} else if (name.equals("OZCTSummaryPivot_COL_0")) {
				pivotType = 5;
			} 
		}
		if (pivotType < 0)
			return 0;
		return pivotType;
	}

	@Override
	public void write(CJDataOutputStream cjds, int version) {
		super.write(cjds, version);
	}

	public PivotShape(Document doc, CJDataInputStream stream, int version) {
		this(doc, stream, version, null);
	}

	/**
	 * The stream carries nothing extra here: the name is reset to "" and the owner to null, and
	 * level keeps its field default of 0.
	 */
	public PivotShape(Document doc, CJDataInputStream stream,
			int version, Context ctx) {
		super(doc, stream, version, ctx);
		pivotType = -1;
		setName("");
		owner = null;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

}
