package oz.client.shape;

/** A report variable of a variable group. */
public class Variable extends DefinitionAttributes {
	public final VariableGroup group;

	public Variable(VariableGroup group) {
		this.group = group;
	}
}
