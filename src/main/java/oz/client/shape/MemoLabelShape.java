/*
 * Makes a movable, editable and changeable label shape of type 80, set up with the formatter's
 * locale, font size 10 and horizontal alignment 1 by the document constructor only; the stream
 * constructors leave all of that to the parent class. `toXml` writes one OZMEMOLABEL element whose
 * opening tag holds the offsets from the viewer origin and a fixed list of layout, color, frame,
 * font, gradient and margin attributes. Unlike the circle, the element has content: the label's
 * text, XML-escaped. Each attribute value is read with getAttribute, converted to a string and
 * escaped before it is placed in double quotes, so the order of the calls in toXml is the order of
 * attributes in the output.
 */
package oz.client.shape;

import common.io.CJDataInputStream;

import oz.Context;
import oz.OZ;

public class MemoLabelShape extends TextShape {
	public MemoLabelShape(Document doc) {
		super(doc);
		setChangeable(true);
		setMovable(true);
		setEditable(true);
		setLocaleName(FormatUtil.getLocaleName());
		setFontSize(10);
		setHorizontalAlignment(1);
		setShapeType(80);
	}


	public MemoLabelShape(Document doc, CJDataInputStream stream, int version) {
		super(doc, stream, version);
	}

	public MemoLabelShape(Document doc, CJDataInputStream stream,
			int version, Context ctx) {
		super(doc, stream, version, ctx);
	}

	/**
	 * The attribute order below is the output order, and the text between the tags is escaped the
	 * same way as the attribute values.
	 */
	public String toXml(ShapePage sp) {
		StringBuffer sb = new StringBuffer();
		sb.append("<");
		sb.append("OZMEMOLABEL");
		appendMarginOffsets(sb, sp);

		appendAttribute("NAME", sb);
		appendAttribute("LEFT", sb);
		appendAttribute("TOP", sb);
		appendAttribute("WIDTH", sb);
		appendAttribute("HEIGHT", sb);
		appendAttribute("MOVABLE", sb);
		appendAttribute("EDITABLE", sb);
		appendAttribute("CHANGEABLE", sb);

		appendAttribute("VALIGN", sb);
		appendAttribute("HALIGN", sb);
		appendAttribute("AUTOSIZE", sb);
		appendAttribute("WORDWRAP", sb);
		appendAttribute("WORDWRAPTYPE", sb);
		appendAttribute("WRAPSPACE", sb);
		appendAttribute("CRLFTOLF", sb);

		appendAttribute("FGCOLOR", sb);
		appendAttribute("BGCOLOR", sb);
		appendAttribute("FRAMECOLORLEFT", sb);
		appendAttribute("FRAMECOLORRIGHT", sb);
		appendAttribute("FRAMECOLORTOP", sb);
		appendAttribute("FRAMECOLORBOTTOM", sb);
		appendAttribute("DRAWTOP", sb);
		appendAttribute("DRAWBOTTOM", sb);
		appendAttribute("DRAWLEFT", sb);
		appendAttribute("DRAWRIGHT", sb);
		appendAttribute("DASHLEFT", sb);
		appendAttribute("DASHTOP", sb);
		appendAttribute("DASHRIGHT", sb);
		appendAttribute("DASHBOTTOM", sb);
		appendAttribute("TRANSPARENT", sb);
		appendAttribute("BackgroundAlpha", sb);

		appendAttribute("FONTSIZE", sb);
		appendAttribute("FONTNAME", sb);
		appendAttribute("FONTSTYLE", sb);
		appendAttribute("CLIP", sb);
		appendAttribute("EFFECT", sb);
		appendAttribute("STRETCH", sb);
		appendAttribute("HSTRETCH", sb);
		appendAttribute("VSTRETCH", sb);
		appendAttribute("SPACING", sb);

		appendAttribute("USEGRADIENT", sb);
		appendAttribute("GRADIENTCOLOR", sb);
		appendAttribute("GRADIENTTYPE", sb);

		appendAttribute("LEFTMARGIN", sb);
		appendAttribute("TOPMARGIN", sb);
		appendAttribute("RIGHTMARGIN", sb);
		appendAttribute("BOTTOMMARGIN", sb);
		sb.append(">");
		sb.append(FormatUtil.escapeXml(getText()));
		sb.append("</OZMEMOLABEL>");
		return sb.toString();
	}

	/**
	 * NOMARGINLEFT and NOMARGINTOP are the position minus the viewer origin, e.g. top 50 with
	 * origin y 10 gives 40.
	 */
	void appendMarginOffsets(StringBuffer sb, ShapePage sp) {
		sb.append(" ");
		sb.append("NOMARGINLEFT");
		sb.append("=");
		sb.append("\"");
		sb.append(OZ.stringOf(Double.valueOf(left - sp.getViewer().getOrigin().x)));
		sb.append("\"");
		sb.append(" ");
		sb.append("NOMARGINTOP");
		sb.append("=");
		sb.append("\"");
		sb.append(OZ.stringOf(Double.valueOf(top - sp.getViewer().getOrigin().y)));
		sb.append("\"");
	}

	/**
	 * Requires a non-null value from getAttribute for each requested name, since its string form
	 * is escaped and quoted.
	 */
	private void appendAttribute(String sName, StringBuffer sb) {
		sb.append(" ");
		sb.append(sName);
		sb.append("=");
		sb.append("\"");
		sb.append(FormatUtil.escapeXml(getAttribute(sName).toString()));
		sb.append("\"");
	}

	
}
