/*
 * Writes a form overlay's root element back out as XML text through the JDK's default transformer,
 * appending it to a text buffer without an XML declaration.
 */
package oz.codec.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oz.text.TextBuffer;

/** Writes a form overlay back as XML text. */
public class InkSerializer {
	private final FormNode node;

	/**
	 * Package-private: other code gets instances from SerializerFactory.create.
	 */
	InkSerializer(FormNode node) {
		this.node = node;
	}

	public void write(TextBuffer out) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(node.element), new StreamResult(w));
			out.append(w.toString());
		} catch (TransformerException e) {
			// Transformer failures are rethrown unchecked, so write declares no exception.
			throw new IllegalStateException(e);
		}
	}

	public void close() {
	}
}
