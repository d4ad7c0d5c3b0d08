package oz.client.shape;

import oz.ObjectList;

/** A row or column axis of a nested crosstab, with its pivot fields. */
public class CrosstabAxis extends DefinitionAttributes {
	public final ObjectList fields = new ObjectList(PivotShape.class);

	/** The field is also a child of its nested crosstab, so it is painted there. */
	public void addField(PivotShape field) {
		fields.add(field);
		field.parent.addChild(field);
	}
}
