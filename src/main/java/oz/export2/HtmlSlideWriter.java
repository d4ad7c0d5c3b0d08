package oz.export2;

import app.hml.export.LayoutState;
import oz.ByteCache;
import oz.ObjectList;
import oz.client.FontInfo;
import oz.client.shape.BoxShape;
import oz.client.shape.CircleShape;
import oz.client.shape.LineShape;
import oz.client.shape.ShapeNode;
import oz.client.shape.ShapePage;
import oz.client.shape.TextShape;
import oz.text.TextBuffer;
import oz.util.Base64Codec;
import oz.viewer.core.ViewerContext;
import oz.viewer.export.ExportMode;
import oz.viewer.layout.PageSettings;

/**
 * Writes the body of one slide of the PowerPoint web archive: each shape of the page placed at its
 * position in points, texts as blocks, lines and boxes as SVG, pictures as images. The pictures'
 * base64 data go into images under the names the body refers to. The body is quoted-printable, so
 * every '=' is written as "=3D".
 */
public class HtmlSlideWriter {
	public HtmlSlideWriter(ExportMode mode, ShapePage page, TextBuffer out, PageSettings source, LayoutState state,
			ViewerContext context, ByteCache images, ByteCache links) {
		StringBuilder sb = new StringBuilder();
		ObjectList shapes = page.getShapes();
		for (int i = 0; i < shapes.size(); i++) {
			ShapeNode s = (ShapeNode) shapes.get(i);
			if (!s.isVisible())
				continue;
			String box = String.format(java.util.Locale.ROOT, "position:absolute;left:%.1fpt;top:%.1fpt;width:%.1fpt;height:%.1fpt;",
					s.getLeft(), s.getTop(), s.getWidth(), s.getHeight());
			if (s instanceof TextShape && ((TextShape) s).getImageSource() != null) {
				String name = addImage((TextShape) s, state, images);
				if (name != null)
					sb.append("<img style=\"").append(box).append("\" src=\"").append(name).append("\">\n");
			} else if (s instanceof TextShape) {
				TextShape t = (TextShape) s;
				sb.append("<div style=\"").append(box).append("overflow:hidden;font-family:'").append(FontInfo.resolveName(t.getFontName(), 0))
						.append("';font-size:").append((int) t.getFontSize()).append("pt;color:").append(color(t.getFontColor()))
						.append(t.isBold() ? ";font-weight:bold" : "").append(t.isItalic() ? ";font-style:italic" : "")
						.append(";text-align:").append(new String[] { "left", "center", "right" }[t.getHAlign()])
						.append(t.isTransparent() ? "" : ";background:" + color(t.getFillColor())).append("\">")
						.append(escape(t.getMaskedText(null)).replace("\n", "<br>")).append("</div>\n");
			} else if (s instanceof LineShape) {
				LineShape l = (LineShape) s;
				boolean up = l.getDirection() == 3;
				sb.append(svg(box, s)).append(String.format(java.util.Locale.ROOT, "<line x1=\"0\" y1=\"%.1f\" x2=\"%.1f\" y2=\"%.1f\"",
						up ? s.getHeight() : 0, s.getWidth(), up ? 0 : s.getHeight()))
						.append(stroke(l.getLineColor(), l.getLineWidth())).append("/></svg>\n");
			} else if (s instanceof BoxShape) {
				BoxShape b = (BoxShape) s;
				String fill = " fill=\"" + (b.isTransparent() ? "none" : color(b.getFillColor())) + "\"";
				sb.append(svg(box, s)).append(String.format(java.util.Locale.ROOT, s instanceof CircleShape
						? "<ellipse cx=\"%1$.1f\" cy=\"%2$.1f\" rx=\"%1$.1f\" ry=\"%2$.1f\"" : "<rect width=\"%3$.1f\" height=\"%4$.1f\"",
						s.getWidth() / 2, s.getHeight() / 2, s.getWidth(), s.getHeight()))
						.append(fill).append(stroke(b.getLineColor(), b.getLineWidth())).append("/></svg>\n");
			}
		}
		out.append(sb.toString().replace("=", "=3D"));
	}

	/** The slide file's name for a header/footer or base name: without characters a file name cannot hold. */
	public static String slideFileName(String name) {
		return name.replaceAll("[\\\\/:*?\"<>| ]", "_");
	}

	/** Puts the picture's base64 data into images; its name there, or null when it cannot be read. */
	private static String addImage(TextShape s, LayoutState state, ByteCache images) {
		String src = s.getImageSource();
		try {
			byte[] data = s.report.getResourceResolver().load(src, false, false);
			int dot = src.lastIndexOf('.');
			String name = String.format("image%03d.%s", ++state.binCount, dot < 0 ? "png" : src.substring(dot + 1).toLowerCase());
			images.put(name, Base64Codec.encode(data));
			return name;
		} catch (Exception e) {
			return null;
		}
	}

	private static String svg(String box, ShapeNode s) {
		return "<svg style=\"" + box + "overflow:visible\" width=\"" + (int) Math.ceil(s.getWidth()) + "pt\" height=\""
				+ (int) Math.ceil(s.getHeight()) + "pt\" viewBox=\"0 0 " + Math.max(1, s.getWidth()) + " " + Math.max(1, s.getHeight()) + "\">";
	}

	private static String stroke(int color, double width) {
		return width <= 0 ? " stroke=\"none\"" : " stroke=\"" + color(color) + "\" stroke-width=\"" + width + "\"";
	}

	private static String color(int rgb) {
		return String.format("#%06X", rgb & 0xFFFFFF);
	}

	static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
