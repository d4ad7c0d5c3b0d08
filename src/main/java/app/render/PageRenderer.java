package app.render;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

import app.export.svg.SvgGraphics;
import oz.ByteCache;
import oz.ObjectList;
import oz.api.OZReportAPI;
import oz.client.font.ColorHex;
import oz.client.shape.ShapePage;
import oz.text.TextBuffer;
import oz.viewer.core.ViewerContext;
import oz.viewer.settings.OutputSettings;

/**
 * Draws one report page into an HTML file: the page is a box placed at (x, y), which the writer
 * has moved by the document's offset, holding an inline SVG of the page's lines, boxes and
 * pictures, and its text as positioned HTML lines. The first page of a file opens the style sheet
 * in the head (PageWriter closes it).
 * Pictures are written as PNG files into the image path, each distinct picture once.
 */
public class PageRenderer {
	/** a page of a file of pages: the file's state says whether the head is open yet */
	public PageRenderer(OutputSettings settings, ShapePage page, TextBuffer head, TextBuffer body, int offX, int offY, int x, int y,
			int w, int h, String dir, String name, String imagePath, ReportState state, ObjectList paths, int limit,
			ViewerContext context, ByteCache images, boolean firstInRow, boolean lastInRow, boolean firstRow) {
		if (!state.pageFlags[0]) openHead(settings, head);
		state.pageFlags[0] = true;
		state.pageCount++;
		draw(settings, page, body, x, y, w, h, dir, name, imagePath, paths, context, images);
	}

	/** a page of its own file */
	public PageRenderer(OutputSettings settings, int marginX, int marginY, ShapePage page, TextBuffer head, TextBuffer body, int offX,
			int offY, int w, int h, String dir, String name, String imagePath, ObjectList paths, int limit, ViewerContext context,
			ByteCache images) {
		openHead(settings, head);
		draw(settings, page, body, marginX, marginY, w, h, dir, name, imagePath, paths, context, images);
	}

	private static void openHead(OutputSettings settings, TextBuffer head) {
		if (!OZReportAPI.isServerAPI())
			head.append("<meta http-equiv=Content-Type content=\"text/html; charset="
					+ (settings.getCharset().equals("unicode") ? "utf-16" : Charset.defaultCharset().name()) + "\">\n");
		if (settings.getTitle().length() > 0)
			head.append("<title>" + Html.text(settings.getTitle()) + "</title>\n");
		head.append("<style><!--\n");
		head.append(".page{position:absolute;overflow:hidden;background:#FFFFFF}\n");
		head.append(".page svg{position:absolute;left:0px;top:0px}\n");
		head.append(".t{position:absolute;white-space:pre}\n");
	}

	private static void draw(OutputSettings settings, ShapePage page, TextBuffer body, int x, int y, int w, int h,
			String dir, String name, String imagePath, ObjectList paths, ViewerContext context, ByteCache images) {
		TextBuffer svg = new TextBuffer();
		Html g = new Html(svg, w, h, context, images, settings.getFontSize(), dir, name, imagePath, paths);
		page.drawElements(g, page, 7);
		g.dispose();
		body.append("<div class=\"page\" style=\"left:" + x + "px;top:" + y + "px;width:" + w + "px;height:" + h + "px\">\n");
		body.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" width=\"" + w
				+ "\" height=\"" + h + "\" viewBox=\"0 0 " + w + " " + h + "\">\n");
		body.append(svg.toString());
		body.append("</svg>\n");
		body.append(g.text.toString());
		body.append("</div>\n");
	}

	/** The SVG painting context with the text as HTML lines and the pictures as files. */
	static class Html extends SvgGraphics {
		final TextBuffer text = new TextBuffer();
		private final int fontSize;
		private final ByteCache images;
		private final String dir, name, imagePath;
		private final ObjectList paths;

		Html(TextBuffer svg, int w, int h, ViewerContext context, ByteCache images, int fontSize, String dir, String name,
				String imagePath, ObjectList paths) {
			super(null, svg, w, h, 3, context, new ByteCache(), 1, null, null, null);
			this.fontSize = fontSize;
			this.images = images;
			this.dir = dir;
			this.name = name;
			this.imagePath = imagePath.endsWith("/") ? imagePath : imagePath + "/";
			this.paths = paths;
		}

		@Override
		protected double fontSize(Font f) {
			return fontSize > 0 ? fontSize : f.getSize2D();
		}

		@Override
		protected void drawString(String s, double x, double y) {
			Font f = g.getFont();
			FontMetrics fm = g.getFontMetrics(f);
			text.append("<div class=\"t\" style=\"left:" + num(x + translateX) + "px;top:" + num(y - fm.getAscent() + translateY)
					+ "px;line-height:" + (fm.getAscent() + fm.getDescent()) + "px;font-family:" + family(f) + ";font-size:"
					+ num(fontSize(f)) + "px;" + (f.isBold() ? "font-weight:bold;" : "") + (f.isItalic() ? "font-style:italic;" : "")
					+ "color:" + ColorHex.toHex(g.getColor().getRGB()) + "\">" + text(s) + "</div>\n");
		}

		@Override
		protected void drawImage(BufferedImage img, double x, double y, double w, double h) {
			out.append("<image x=\"" + num(x + translateX) + "\" y=\"" + num(y + translateY) + "\" width=\"" + num(w) + "\" height=\""
					+ num(h) + "\" preserveAspectRatio=\"none\" xlink:href=\"" + text(imageHref(img)) + "\"/>\n");
		}

		/** the picture's file in the image path, written the first time the picture is drawn */
		@Override
		protected String imageHref(BufferedImage img) {
			byte[] png = png(img);
			String key = Arrays.hashCode(png) + ":" + png.length;
			String file = (String) images.get(key);
			if (file == null) {
				file = imagePath + name + "_" + images.size() + ".png";
				new java.io.File(imagePath).mkdirs();
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(png);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
				images.put(key, file);
				paths.add(file);
			}
			return file.startsWith(dir) ? file.substring(dir.length()) : file;
		}

		static String text(String s) {
			return escape(s);
		}
	}
}
