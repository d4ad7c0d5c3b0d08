package oz.client.shape;

/**
 * A selection of the report that radio buttons of a group bind to: the group name (GROUPNAME), the
 * field path it writes (FIELDPATH), its label and tool tip.
 */
public class ShapeSelection extends Shape2 {
	private boolean changed;

	public ShapeSelection(ShapeOwner report) {
		super(report);
	}

	public ShapeSelection(ShapeSelection other, Document parent) {
		super(other, parent);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new ShapeSelection(this, parent);
	}

	public Object cloneNode() {
		return copy(parent);
	}

	public String getLabel() {
		return attr("LABEL", getName());
	}

	public String getToolTip() {
		return attr("TOOLTIPTEXT", "");
	}

	public String getGroupName() {
		return attr("GROUPNAME", "");
	}

	public String getFieldPath() {
		return attr("FIELDPATH", "");
	}

	public void setFieldPath(String path) {
		attrs.put("FIELDPATH", path);
	}

	/** The selection has a group to bind to. */
	public boolean isValid() {
		return getGroupName().length() > 0;
	}

	public void notifyChanged(boolean changed) {
		this.changed = changed;
	}

	/** Whether a checked option of the group may be unchecked by clicking it again. */
	public boolean allowsDeselect() {
		return attrFlag("ALLOWDESELECT", false);
	}
}
