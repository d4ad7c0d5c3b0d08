package oz.client.shape;

/** One data set taking part in a join. */
public class JoinTableInfo extends DefinitionAttributes {
}
