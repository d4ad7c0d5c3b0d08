package oz.client.shape;

/** A group of report variables. */
public class VariableGroup extends DefinitionAttributes {
}
