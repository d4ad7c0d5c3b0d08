package oz.codec.xml;

/** Makes the writer of a form overlay. */
public class SerializerFactory {
	public static InkSerializer create(FormNode node, int kind) {
		return new InkSerializer(node);
	}
}
