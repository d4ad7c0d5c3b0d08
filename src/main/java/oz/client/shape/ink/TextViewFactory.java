/*
 * Builds the Swing views of a styled document. The section element, the root of the text, gets a
 * CenteredBoxView laid out along the Y axis, so the paragraphs stack vertically inside it.
 */
package oz.client.shape.ink;

import javax.swing.text.AbstractDocument;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/** The styled-text views, with the text block centred vertically in its box. */
class TextViewFactory implements ViewFactory {
	public View create(Element elem) {
		String kind = elem.getName();
		if (AbstractDocument.ParagraphElementName.equals(kind))
			return new ParagraphView(elem);
		if (AbstractDocument.SectionElementName.equals(kind))
			return new CenteredBoxView(elem, View.Y_AXIS);
		if (StyleConstants.ComponentElementName.equals(kind))
			return new ComponentView(elem);
		if (StyleConstants.IconElementName.equals(kind))
			return new IconView(elem);
		// Content elements and any unknown element name fall back to a label view, which draws a
		// run of styled text.
		return new LabelView(elem);
	}
}
