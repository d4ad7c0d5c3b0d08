/*
 * Turns an overlay's XML string into a DOM and wraps the document's root element in a FormNode.
 * The setters must be called before parse to take effect.
 */
package oz.codec.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/** Parses the XML of a form overlay. */
public class FormParser {
	private final String xml;
	private boolean trimming, lenient;

	public FormParser(String xml) {
		this.xml = xml;
	}

	/** Text nodes are trimmed. */
	public void setTrimming(boolean trimming) {
		this.trimming = trimming;
	}

	public void setLenient(boolean lenient) {
		this.lenient = lenient;
	}

	public FormNode parse() throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setIgnoringElementContentWhitespace(trimming);
		// Entity references stay unexpanded, and external entities and external DTDs are not
		// loaded, so parsing reads only the given string.
		f.setExpandEntityReferences(false);
		f.setFeature("http://xml.org/sax/features/external-general-entities", false);
		f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return new FormNode(f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
	}
}
