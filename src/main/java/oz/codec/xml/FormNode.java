package oz.codec.xml;

import org.w3c.dom.Element;

/** The root of a page's form overlay, as parsed from its XML. */
public class FormNode {
	public final Element element;

	public FormNode(Element element) {
		this.element = element;
	}
}
