/*
 * Makes a movable, editable circle shape of type 84 that writes itself as one empty OZMEMOCIRCLE
 * XML element. `toXml` first writes the shape's offsets from the viewer origin, then a fixed list
 * of attributes, each read with getAttribute and XML-escaped. The stream constructors only pass to
 * the parent class, so the movable and editable settings are made only by the document
 * constructor.
 */
package oz.client.shape;

import common.io.CJDataInputStream;

import oz.Context;
import oz.OZ;

public class MemoCircleShape extends CircleShape {
	public MemoCircleShape(Document doc) {
		super(doc);
		setMovable(true);
		setEditable(true);
		setShapeType(84);
	}

	/**
	 * Emits ` NAME="value"` with the escaped string form of the attribute, so getAttribute must
	 * return non-null for every name toXml asks for.
	 */
	private void appendAttribute(String sName, StringBuffer sb) {
		sb.append(" ");
		sb.append(sName);
		sb.append("=");
		sb.append("\"");
		sb.append(FormatUtil.escapeXml(getAttribute(sName).toString()));
		sb.append("\"");
	}

	/**
	 * Writes left and top minus the viewer origin, e.g. left 120 with origin x 20 gives
	 * NOMARGINLEFT 100.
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

	public String toXml(ShapePage sp) {
		StringBuffer sb = new StringBuffer();
		sb.append("<");
		sb.append("OZMEMOCIRCLE");
		appendMarginOffsets(sb, sp);

		appendAttribute("NAME", sb);
		appendAttribute("LEFT", sb);
		appendAttribute("TOP", sb);
		appendAttribute("WIDTH", sb);
		appendAttribute("HEIGHT", sb);
		appendAttribute("MOVABLE", sb);
		appendAttribute("EDITABLE", sb);
		appendAttribute("CHANGEABLE", sb);
		appendAttribute("BGCOLOR", sb);
		appendAttribute("TRANSPARENT", sb);
		appendAttribute("FRAMECOLOR", sb);
		appendAttribute("THICKNESS", sb);
		appendAttribute("TOOLTIPTEXT", sb);
		sb.append(">");
		sb.append("</OZMEMOCIRCLE>");
		return sb.toString();
	}


	public MemoCircleShape(Document doc, CJDataInputStream stream, int version) {
		super(doc, stream, version);
	}

	public MemoCircleShape(Document doc, CJDataInputStream stream,
			int version, Context ctx) {
		super(doc, stream, version, ctx);
	}

	
}
