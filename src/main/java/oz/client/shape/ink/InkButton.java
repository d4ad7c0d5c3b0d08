/*
 * Turns a button into a handwriting pad. Mouse presses and drags build strokes of points, stored
 * as pixels divided by the canvas scale, each with a millisecond timestamp, and drawSegment paints
 * each new piece straight onto the component. When a stroke ends, scheduleCommit starts a
 * one-second timer whose CommitListener calls commitInk. commitInk appends the strokes to inkData,
 * normalized to the shape's width and height, serializes the buffer into a data:image/ozvp; string
 * and hands it to the shape. loadInk decodes that string from the shape's style name back into
 * inkData, and paint draws inkData plus any strokes still pending. strokeState gates this flow
 * across all handlers, and a repeated left-to-right edge swipe tracked by scrollState erases all
 * ink.
 */
package oz.client.shape.ink;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputListener;

import oz.Bounds;
import oz.CellRef;
import oz.FloatList;
import oz.OZ;
import oz.ObjectList;
import oz.client.PathPoint;
import oz.client.font.ExportContext;
import oz.client.shape.ImageShape;
import oz.client.shape.Spline;
import oz.text.TextBuffer;
import oz.common.ink.InkBuffer;
import oz.common.ink.InkDecoder;
import oz.common.ink.InkOutput;
import oz.common.ink.InkSerializer;
import oz.common.ink.InkSink;
import oz.viewer.canvas.CanvasView;
import oz.viewer.pane.ViewContext;
import oz.viewer.ui.common.Messages;

public class InkButton extends JButton implements ActionListener, ComponentListener, FocusListener, MouseInputListener {

	private ImageShape shape;
	ViewContext viewerPanel;
	/**
	 * When false, commits and commit scheduling stop early and the shape click is fired from
	 * actionPerformed.
	 */
	public boolean interactive;

	// prior committed and ready data
	private InkBuffer inkData;

	/**
	 * Strokes pending since the last commit; each element is a LinkedList of PathPoint.
	 * strokeTimes holds a parallel LinkedList of Long millisecond times per stroke, and the two
	 * lists are always replaced together.
	 */
	private LinkedList strokes = new LinkedList();
	private LinkedList strokeTimes = new LinkedList();
	/**
	 * Zero selects round-capped lines; a positive value selects filled outlines built by Spline.
	 */
	private int smoothMode = 0;
	private Timer commitTimer;
	/**
	 * 1 while the left button draws a stroke, 0 once it is released and waiting for commit, -1
	 * after a commit starts or the component is moved or hidden; drags and releases are ignored
	 * while it is negative.
	 */
	private int strokeState = 0;
	/**
	 * Pixel positions of the latest point and the one before it; drawSegment curves through their
	 * midpoints.
	 */
	private int lastX, lastY;
	private int prevX, prevY;
	private LinkedList currentStroke;
	private LinkedList currentTimes;
	/**
	 * Progress of the clear gesture: -1 off, 0 while a first swipe is tracked, 1 after one swipe
	 * has ended at the right edge.
	 */
	private int scrollState = 0;
	/**
	 * Pixel band of y values that a swipe must stay within.
	 */
	private int rangeTop, rangeBottom;
	/**
	 * Lowest point (largest y, in stroke units) of the last completed swipe; the next swipe must
	 * start below it.
	 */
	private double maxY = 0;

	/**
	 * Places the component at the given bounds, loads any stored ink and adds itself at index 0 of
	 * the viewer panel, which puts it above the panel's other children.
	 */
	public InkButton(ImageShape shape, ViewContext vp, Bounds bounds) {
		super();
		interactive = true;
		this.shape = shape;
		viewerPanel = vp;
		addActionListener(this);
		addFocusListener(this);
		addMouseListener(new RightClickListener(vp, this, shape));
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(new TabKeyAdapter(this, this));
		setText(shape.getText().replace("&", "&&"));
		setBounds(new Rectangle(bounds.x, bounds.y, bounds.getWidth(), bounds.getHeight()));
		setVerticalAlignment(verticalAlignment());
		setHorizontalAlignment(horizontalAlignment());
		setForeground(new Color(shape.getForegroundColor()));
		updateAppearance();
		setVisible(true);
		loadInk();
		vp.getCanvas().repaint();
		// Falls back to the default cursor when the pen cursor image cannot be loaded.
		Cursor c = Messages.loadCursor("_signpen.gif", viewerPanel.panel);
		if (c != null)
			setCursor(c);
		else
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		vp.panel.add(this, 0);
	}

	/**
	 * A disabled button reports no point inside, so it catches no mouse hits.
	 */
	public boolean contains(int x, int y) {
		return (isEnabled() ? super.contains(x, y) : false);
	}

	public void actionPerformed(ActionEvent ke) {
		if (!interactive)
			shape.fireClick(true);
	}

	/**
	 * Maps the shape's vertical code to Swing: 1 and 4 give TOP, 2 gives BOTTOM, and 0, 3 or any
	 * other value give CENTER.
	 */
	private int verticalAlignment() {
		int v = shape.getVerticalAlignment();
		if (v == 0)
			return CENTER;
		else if (v == 1)
			return TOP;
		else if (v == 2)
			return BOTTOM;
		else if (v == 3)
			return CENTER;
		else if (v == 4)
			return TOP;
		else
			return CENTER;
	}

	/**
	 * Same mapping for the horizontal code: 1 and 4 give LEFT, 2 gives RIGHT, and anything else
	 * gives CENTER.
	 */
	private int horizontalAlignment() {
		int h = shape.getHorizontalAlignment();
		if (h == 0)
			return CENTER;
		else if (h == 1)
			return LEFT;
		else if (h == 2)
			return RIGHT;
		else if (h == 3)
			return CENTER;
		else if (h == 4)
			return LEFT;
		else
			return CENTER;
	}

	/**
	 * Rebuilds inkData from a style name of the form data:image/ozvp;<ratio>:<ink>. The ratio
	 * before the first colon is skipped. inkData stays null when the style is empty, lacks the
	 * prefix or fails to decode.
	 */
	public void loadInk() {
		inkData = null;
		updateAppearance();

		if (OZ.isEmpty(shape.getStyleName()))
			return;

		{
			String style = shape.getStyleName();
			String preface = "data:image/ozvp;";
			if (style.length() > preface.length()
					&& style.substring(0, preface.length()).equals(preface)) {
				String data = style.substring(preface.length());
				// Example: data "4.0000:ABC" gives rest "ABC"; with no colon, indexOf returns -1
				// and rest is the whole of data.
				String rest = data.substring(data.indexOf(":") + 1);

				inkData = new InkBuffer(false);
				InkSink sink = new InkSink(inkData);
				InkDecoder decoder = new InkDecoder(rest);
				decoder.setSink(sink);
				if (!decoder.decode(false))
					inkData = null;
			}
		}
	}

	/**
	 * A non-interactive button with no stored ink paints as an ordinary button, drawing the
	 * highlighted shape content first. Every other case draws the shape with inkData and then,
	 * while a stroke is active, draws the pending strokes on top.
	 */
	public void paint(Graphics gui_g2) {
		if (OZ.isEmpty(shape.getStyleName()) && !interactive) {
			if (shape.isHighlighted()) {
				Graphics2D g2 = (Graphics2D) gui_g2;
				Object oldHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

				CanvasView cv = viewerPanel.getCanvas();
				ExportContext ctx = new ExportContext(g2, shape.owner.renderContext, shape.owner
						.isAntialiased(), shape.owner.getFontCache(), shape.owner.getImageCache(), shape.owner.isPrinting(),
						cv.getResolution(), ((float)cv.getZoomPercent() / 100F) * cv.getPageScale(cv.getPageIndex()) * cv.getDeviceScale(), null);

				if (shape.getBorderStyle() != null) {
					// With a border, the content is shifted up and left by half the brush width
					// plus the margin; commitInk adds the same offsets back when it stores points.
					shape.drawBackground(ctx, -shape.getHoverBrush().getWidth() / 2.0d
							- shape.getMarginLeft(), -shape.getDefaultBrush().getWidth() / 2.0d
							- shape.getMarginTop());
					shape.drawContent(ctx, isEnabled(), -shape.getHoverBrush().getWidth() / 2.0d
							- shape.getMarginLeft(), -shape.getDefaultBrush().getWidth() / 2.0d
							- shape.getMarginTop(), null, 0d, 0d, true);
				} else
					shape.drawContent(ctx, isEnabled(), 0, 0, null, 0d, 0d, true);

				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
			}
			super.paint(gui_g2);
		} else {
			// Commits strokes left pending after a release right away, without waiting for the
			// timer; it returns at once while a stroke is still being drawn.
			commitInk(false);

			Graphics2D g2 = (Graphics2D) gui_g2;
			Object oldHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

			if (shape.owner.isAntialiased() == true)
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			else
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

			CanvasView cv = viewerPanel.getCanvas();
			ExportContext ctx = new ExportContext(g2, shape.owner.renderContext, shape.owner
					.isAntialiased(), shape.owner.getFontCache(), shape.owner.getImageCache(), shape.owner.isPrinting(),
					cv.getResolution(), ((float)cv.getZoomPercent() / 100F) * cv.getPageScale(cv.getPageIndex()) * cv.getDeviceScale(), null);

			// Paint as normal style.
			if (shape.getBorderStyle() != null) {
				shape.drawBackground(ctx, -shape.getHoverBrush().getWidth() / 2.0d
						- shape.getMarginLeft(), -shape.getDefaultBrush().getWidth() / 2.0d
						- shape.getMarginTop());
				shape.drawContent(ctx, isEnabled(), -shape.getHoverBrush().getWidth() / 2.0d
						- shape.getMarginLeft(), -shape.getDefaultBrush().getWidth() / 2.0d
						- shape.getMarginTop(), inkData, 0d, 0d, strokeState == 1);
			} else
				shape.drawContent(ctx, isEnabled(), 0, 0, inkData, 0d, 0d, strokeState == 1);

			if (strokeState > 0) {
				// Overwrite active ink drawing segments
				double scale = (((double)cv.getZoomPercent()) / 100) * cv.getPageScale(cv.getPageIndex()) * cv.getDeviceScale() * cv.getResolution() / 72.0;

				// Ink color comes from shape.getRotation() and pen width from shape.getOpacity().
				g2.setColor(new Color(shape.getRotation()));
				Iterator it = strokes.iterator();
				if (smoothMode > 0) {
					Iterator it2 = strokeTimes.iterator();
					double lw = shape.getOpacity();
					while (it.hasNext()
							&& it2.hasNext()) {
						LinkedList stroke = (LinkedList) it.next();
						LinkedList times = (LinkedList) it2.next();

						// Single-point strokes, whose first and last entries are the same element,
						// are skipped, as in commitInk.
						if (stroke.isEmpty() || stroke.getFirst() == stroke.getLast())
							continue;

						int maxpi = stroke.size();
						FloatList X0 = new FloatList();
						FloatList Y0 = new FloatList();
						FloatList X1 = new FloatList();
						FloatList Y1 = new FloatList();
						ObjectList t = new ObjectList(Long.class);
						Iterator it3 = stroke.iterator();
						Iterator it4 = times.iterator();
						// The first point seeds all four lists; after that, X0/Y0 get the midpoint
						// of each consecutive pair and X1/Y1 the earlier point of the pair.
						PathPoint last = (PathPoint) it3.next();
						long tlast = ((Long) it4.next());
						X0.add((float) last.x);
						Y0.add((float) last.y);
						X1.add((float) last.x);
						Y1.add((float) last.y);
						t.add(tlast);
						while (it3.hasNext()) {
							PathPoint pp = (PathPoint) it3.next();
							long tp = ((Long) it4.next());
							X0.add((float) ((last.x + pp.x) / 2));
							Y0.add((float) ((last.y + pp.y) / 2));
							X1.add((float) (last.x));
							Y1.add((float) (last.y));
							t.add(tp);
							last = pp;
						}

						FloatList profile = new FloatList();
						Spline.computeProfile((float) lw, profile, X0, Y0, t);

						float CX0[] = new float[maxpi * 2];
						float CY0[] = new float[maxpi * 2];
						float CX1[] = new float[maxpi * 2];
						float CY1[] = new float[maxpi * 2];

						// computeOutline takes the index of the last point; the arrays hold two
						// entries per point, one for each side.
						maxpi--;
						Spline.computeOutline(maxpi, X0, Y0, X1, Y1, profile, CX0, CY0, CX1, CY1);

						// Outline goes out along one side and back along the other
						GeneralPath gp2 = new GeneralPath();
						gp2.moveTo(OZ.toFloat(CX1[0] * scale), OZ.toFloat(CY1[0] * scale));
						// The outline goes out through indices 1..maxpi, then through maxpi+1 to
						// 2*maxpi+1 on the way back, and closes at 0. Example: 4 points give maxpi
						// 3, indices 1-3 out and 4-7 back.
						for (int zi = 1; zi <= maxpi; zi++)
							gp2.quadTo(OZ.toFloat(CX0[zi] * scale), OZ.toFloat(CY0[zi] * scale), OZ.toFloat(CX1[zi] * scale),
									OZ.toFloat(CY1[zi] * scale));

						gp2.quadTo(OZ.toFloat(CX0[0 + maxpi + 1] * scale), OZ.toFloat(CY0[0 + maxpi + 1] * scale),
								OZ.toFloat(CX1[0 + maxpi + 1] * scale), OZ.toFloat(CY1[0 + maxpi + 1] * scale));
						for (int zi = 1 + maxpi + 1; zi < maxpi * 2 + 2; zi++)
							gp2.quadTo(OZ.toFloat(CX0[zi] * scale), OZ.toFloat(CY0[zi] * scale), OZ.toFloat(CX1[zi] * scale),
									OZ.toFloat(CY1[zi] * scale));

						gp2.quadTo(OZ.toFloat(CX0[0] * scale), OZ.toFloat(CY0[0] * scale), OZ.toFloat(CX1[0] * scale), OZ.toFloat(CY1[0] * scale));
						gp2.closePath();

						g2.fill(gp2);
					}
				} else {
					g2.setStroke(new BasicStroke(OZ.toFloat(shape.getOpacity() * scale), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					while (it.hasNext()) {
						LinkedList stroke = (LinkedList) it.next();
						if (stroke.isEmpty()
								|| stroke.getFirst() == stroke.getLast())
							continue;
						GeneralPath gp = new GeneralPath();
						Iterator it3 = stroke.iterator();
						PathPoint last = (PathPoint) it3.next();
						gp.moveTo(OZ.toFloat(last.x * scale), OZ.toFloat(last.y * scale));
						while (it3.hasNext()) {
							PathPoint pp = (PathPoint) it3.next();
							// Each recorded point is a control point and each curve ends at the
							// midpoint to the next point, so the line stops at the midpoint of the
							// last two points.
							gp.quadTo(OZ.toFloat(last.x * scale), OZ.toFloat(last.y * scale), OZ.toFloat((last.x + pp.x) / 2 * scale),
									OZ.toFloat((last.y + pp.y) / 2 * scale));
							last = pp;
						}
						g2.draw(gp);
					}
				}
			}

			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
		}
	}

	/**
	 * Appends pending strokes to inkData, serializes the whole buffer and stores it on the shape.
	 * It does nothing while a stroke is being drawn, on a non-interactive button, or with no
	 * strokes.
	 */
	public void commitInk(boolean doRepaint) {
		if (strokeState > 0)
			return; // not ready yet

		if (commitTimer != null) {
			commitTimer.stop();
			commitTimer = null;
		}

		if (!interactive)
			return; // not ready to commit ink

		if (strokes.isEmpty())
			return; // nothing to commit

		// Marks the pending strokes as consumed, so drags and releases are ignored until the next
		// press.
		strokeState = -1;
		if (strokes.getFirst() == strokes.getLast()) {
			if (((LinkedList) strokes.getFirst()).isEmpty()) {
				strokes = new LinkedList();
				strokeTimes = new LinkedList();
				return; // incomplete
			}
		}

		if (inkData == null)
			inkData = new InkBuffer(false);

		float buttonX = 0, buttonY = 0;
		// Undoes paint's border offset so that points land in the shape's own frame.
		if (shape.getBorderStyle() != null) {
			buttonX = (float) ((shape.getHoverBrush().getWidth() / 2.0d) + shape.getMarginLeft());
			buttonY = (float) ((shape.getDefaultBrush().getWidth() / 2.0d) + shape.getMarginTop());
		}

		{
			double w = shape.getWidth(), h = shape.getHeight();

			String newData_key = "";
			boolean strokeAddMade = false;
			// A zero width or height would divide by zero, so in that case the strokes are dropped
			// and nothing is stored.
			if (w != 0 && h != 0) {
				boolean withTiming;
				withTiming = (inkData.getTimingMode() > 0);

				Iterator it = strokes.iterator();
				Iterator it2 = strokeTimes.iterator();
				byte lineTimeCode[] = null;
				if (withTiming)
					lineTimeCode = new byte[8];

				while (it.hasNext()
						&& it2.hasNext()) {
					LinkedList stroke = (LinkedList) it.next();
					LinkedList strokeTime = (LinkedList) it2.next();

					if (stroke.isEmpty())
						continue;
					// Single-point strokes, such as dots, are not stored.
					if (stroke.getFirst() == stroke.getLast())
						continue;

					Iterator itt = stroke.iterator();
					if (withTiming) {
						Iterator itt2 = strokeTime.iterator();

						PathPoint pp = (PathPoint) itt.next();

						long ct = ((Long) itt2.next());
						// Example: ct 1234567 gives secBase 1234000 and seconds 1234 in bytes 0-3.
						// The remainder 567 (0x237) is packed into 12 bits as bytes 4-6 = 0x00,
						// 0x23, 0x77, with the low nibble and byte 7 holding the fixed value.
						long secBase = (long) ((ct / 1000) * 1000);
						int ss = (int) (ct / 1000);
						lineTimeCode[0] = (byte) ((ss >>> 24) & 0xFF); // Store stroke seconds
						lineTimeCode[1] = (byte) ((ss >>> 16) & 0xFF);
						lineTimeCode[2] = (byte) ((ss >>> 8) & 0xFF);
						lineTimeCode[3] = (byte) ((ss >>> 0) & 0xFF);
						ss = (int) (ct - secBase); // Store stroke milliseconds
						lineTimeCode[4] = (byte) ((ss >>> 12) & 0xFF);
						lineTimeCode[5] = (byte) ((ss >>> 4) & 0xFF);
						lineTimeCode[6] = (byte) ((ss << 4) & 0xF0);

						ss = 0x7FF; // fixed 12-bit value
						lineTimeCode[6] |= (ss >>> 8) & 0x0F;
						lineTimeCode[7] = (byte) (ss >>> 0) ;
						// Points are normalized: with w 200, no border and x 50, the stored x is
						// 0.25.
						inkData.moveTo((float) ((buttonX + pp.x) / w), (float) ((buttonY + pp.y) / h), lineTimeCode);

						while (itt.hasNext()
								&& itt2.hasNext()) {
							pp = (PathPoint) itt.next();
							ct = ((Long) itt2.next()).longValue();
							// Later points store milliseconds since secBase in 20 bits (bytes 0
							// and 1 plus the high nibble of byte 2). Example: 2100 (0x834) gives
							// 0x00, 0x83, 0x47, 0xFF.
							ss = (int) (ct - secBase);
							lineTimeCode[0] = (byte) ((ss >>> 12) & 0xFF);
							lineTimeCode[1] = (byte) ((ss >>> 4) & 0xFF);
							lineTimeCode[2] = (byte) ((ss << 4) & 0xF0);

							ss = 0x7FF; // fixed 12-bit value
							lineTimeCode[2] |= (ss >>> 8) & 0x0F;
							lineTimeCode[3] = (byte) (ss >>> 0) ;
							inkData.lineTo((float) ((buttonX + pp.x) / w), (float) ((buttonY + pp.y) / h), lineTimeCode);
						}
					} else {
						PathPoint pp = (PathPoint) itt.next();
						inkData.moveTo((float) ((buttonX + pp.x) / w), (float) ((buttonY + pp.y) / h), null);
						while (itt.hasNext()) {
							pp = (PathPoint) itt.next();
							inkData.lineTo((float) ((buttonX + pp.x) / w), (float) ((buttonY + pp.y) / h), null);
						}
					}
				}

				// True whenever the buffer holds any data, including ink decoded earlier by
				// loadInk, so existing ink is written out again too.
				strokeAddMade = (inkData.data.size() > 0);

				if (strokeAddMade) {
					// The width-to-height ratio is written with four decimals, so 200 by 50 gives
					// 4.0000, inside data:image/ozvp;4.0000:<ink>.
					newData_key = String.format("%.4f", (double) (w / h));
					TextBuffer tb = new TextBuffer();
					tb.append("data:image/ozvp;");
					tb.append(newData_key);
					tb.append(':');
					InkOutput out = new InkOutput(tb);
					InkSerializer.write(inkData.data, out);
					newData_key = tb.toString();
				}
			}

			// Pending strokes are discarded whether or not anything was stored, so no later commit
			// can add them twice.
			strokes = new LinkedList();
			strokeTimes = new LinkedList();

			if (strokeAddMade)
				shape.setDataAndRefresh(newData_key, true);
		}

		if (doRepaint) {
			repaint();
		}
	}

	/**
	 * Restarts a one-shot, one-second timer whose CommitListener commits and repaints, so every
	 * stroke ending within that second pushes the commit back. If the timer fires during a stroke,
	 * commitInk returns at once and the release schedules a new one.
	 */
	private void scheduleCommit() {
		if (commitTimer != null) {
			commitTimer.stop();
			commitTimer = null;
		}

		if (!interactive)
			return; // not ready to commit ink

		if (strokes.isEmpty())
			return; // nothing to commit

		if (strokes.getFirst() == strokes.getLast()) {
			if (((LinkedList) strokes.getFirst()).isEmpty()) {
				strokes = new LinkedList();
				strokeTimes = new LinkedList();
				return; // incomplete
			}
		}

		commitTimer = new Timer(1000, new CommitListener(this));
		commitTimer.setRepeats(false);
		commitTimer.start();
	}

	public void mouseClicked(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	/**
	 * A left press starts a new stroke at the press point, records its time and decides whether
	 * the stroke may belong to the clear gesture; any other button schedules a commit.
	 */
	public void mousePressed(MouseEvent me) {
		if (!isEnabled()) {
			return;
		}
		if (SwingUtilities.isLeftMouseButton(me)) {
			CellRef cr = new CellRef(me.getPoint());
			lastX = cr.x;
			lastY = cr.y;
			prevX = lastX;
			prevY = lastY;
			strokeState = 1;
			CanvasView cv = viewerPanel.getCanvas();
			double scale = (((double)cv.getZoomPercent()) / 100) * cv.getPageScale(cv.getPageIndex()) * cv.getDeviceScale() * cv.getResolution() / 72.0;

			rangeTop = 0;
			rangeBottom = 0;
			// A swipe must start in a left strip max(10, 20% of width) wide and within the middle
			// 60% of the height. Example: 300 by 100 pixels gives x < 60 and 20 < y < 80.
			if (lastX < OZ.max(10.0, (getWidth() * 0.2)) 
					&& lastY > getHeight() * 0.2
					&& lastY < getHeight() * 0.8) {
				if (scrollState > 0) {
					// A second swipe counts only if it starts more than 10% of the height below
					// the first swipe's lowest point; maxY is in stroke units, hence the scale.
					if (maxY * scale + getHeight() * 0.1 < lastY) {
						rangeTop = OZ.maxInt((int)(lastY - getHeight() * 0.1), (int)(maxY * scale + getHeight() * 0.1));
						rangeBottom = (int)(lastY + getHeight() * 0.1);
					} else {
						scrollState = 0;
					}
				} else {
					scrollState = 0;
				}
			} else
				scrollState = -1;
			// A first swipe may drift 10% of the height either way, e.g. 40 to 60 for a press at
			// 50 in a 100-pixel-high button.
			if (scrollState == 0) {
				rangeTop = (lastY - (int)(getHeight() * 0.1));
				rangeBottom = (lastY + (int)(getHeight() * 0.1));
			}

			currentStroke = new LinkedList();
			strokes.addLast(currentStroke);
			// Points are stored divided by the scale so that paint can redraw them at the current
			// zoom; lastX and lastY stay in pixels for live drawing.
			currentStroke.addLast(new PathPoint(lastX / scale, lastY / scale));

			currentTimes = new LinkedList();
			strokeTimes.addLast(currentTimes);
			currentTimes.addLast(System.currentTimeMillis());
			return;
		}
		scheduleCommit();
	}

	/**
	 * Ends the stroke: fires the shape click, scores the clear gesture, paints the last piece and
	 * schedules a commit. A negative strokeState means the stroke was already consumed, which also
	 * cancels the gesture.
	 */
	public void mouseReleased(MouseEvent me) {
		if (!isEnabled())
			return;
		if (SwingUtilities.isLeftMouseButton(me)) {
			if (strokeState < 0) {
				scrollState = -1;
				return;
			}
			// The action may disable the button, hence the second check. A button that is not
			// interactive fires it from actionPerformed.
			if (interactive)
				shape.fireClick(true);
			if (!isEnabled())
				return;

			int x = me.getPoint().x;
			int y = me.getPoint().y;
			CanvasView cv = viewerPanel.getCanvas();
			double scale = (((double)cv.getZoomPercent()) / 100) * cv.getPageScale(cv.getPageIndex()) * cv.getDeviceScale() * cv.getResolution() / 72.0;

			// A completed second swipe has erased all ink, so nothing is left to draw or commit.
			if (handleEdgeDrag(x, y, scale, true))
				return;

			if (x == lastX && y == lastY) { // Dots	
				strokeState = 0; // stroke is complete
				scheduleCommit();
				return;
			}

			{
				// Only paints up to the release point; the stroke's points come from mousePressed
				// and mouseDragged.
				drawSegment(x, y, scale);
			}

			strokeState = 0; // stroke is complete
			scheduleCommit();
		}
	}

	/**
	 * Adds one point and one time for each new pixel position and paints the new piece at once,
	 * without a full repaint.
	 */
	public void mouseDragged(MouseEvent me) {
		if (!isEnabled()) {
			return;
		}
		if (SwingUtilities.isLeftMouseButton(me)) {
			if (strokeState < 0) {
				scrollState = -1;
				return;
			}

			int x = me.getPoint().x;
			int y = me.getPoint().y;
			CanvasView cv = viewerPanel.getCanvas();
			double scale = (((double)cv.getZoomPercent()) / 100) * cv.getPageScale(cv.getPageIndex()) * cv.getDeviceScale() * cv.getResolution() / 72.0;

			if (handleEdgeDrag(x, y, scale, false))
				return;

			if (x == lastX && y == lastY) {
				return; // Ignore repeated events
			}

			boolean firstStrokeCompletion = false;
			// True while the stroke holds only its press point; when no ink is stored, the first
			// stroke's first growth triggers one full repaint.
			if (currentStroke.getFirst() == currentStroke.getLast()) {
				firstStrokeCompletion = true;
			}

			currentStroke.addLast(new PathPoint(x / scale, y / scale));

			currentTimes.addLast(System.currentTimeMillis());

			if (OZ.isEmpty(shape.getStyleName())) {
				if (firstStrokeCompletion && strokes.getFirst() == strokes.getLast()) {
					repaint();
				}
			}

			drawSegment(x, y, scale);
		}
	}

	/**
	 * Paints directly onto the component's Graphics in pixels: a curve from the midpoint of prev
	 * and last, with last as the control point, to the midpoint of last and the new point.
	 * Example: prev (10,10), last (20,10) and new (30,20) draw from (15,10) to (25,15).
	 */
	private void drawSegment(int x, int y, double scale) {
		Graphics2D g2 = (Graphics2D) getGraphics();
		Object oldHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

		if (shape.owner.isAntialiased() == true)
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		else
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		g2.setColor(new Color(shape.getRotation()));

		GeneralPath gp = new GeneralPath();

		if (smoothMode > 0) {
			// Smooth mode outlines just this piece, with profile value lw * 0.5 at both ends;
			// maxpi 2 becomes last index 1 for computeOutline.
			double lw = shape.getOpacity() * scale;

			int maxpi = 2;
			FloatList X0 = new FloatList();
			FloatList Y0 = new FloatList();
			FloatList X1 = new FloatList();
			FloatList Y1 = new FloatList();
			FloatList profile = new FloatList();

			// Intermediate prior midpoint
			X0.add((prevX + lastX) / 2.0F);
			Y0.add((prevY + lastY) / 2.0F);
			X1.add((prevX + lastX) / 2.0F);
			Y1.add((prevY + lastY) / 2.0F);
			profile.add((float) (lw * 0.5));
			// Intermediate next midpoint
			X0.add((x + lastX) / 2.0F);
			Y0.add((y + lastY) / 2.0F);
			X1.add((float) (lastX));
			Y1.add((float) (lastY));
			profile.add((float) (lw * 0.5));

			float CX0[] = new float[maxpi * 2];
			float CY0[] = new float[maxpi * 2];
			float CX1[] = new float[maxpi * 2];
			float CY1[] = new float[maxpi * 2];

			maxpi--;
			Spline.computeOutline(maxpi, X0, Y0, X1, Y1, profile, CX0, CY0, CX1, CY1);

			gp.moveTo(OZ.toFloat(CX1[0]), OZ.toFloat(CY1[0]));
			gp.quadTo(OZ.toFloat(CX0[1]), OZ.toFloat(CY0[1]), OZ.toFloat(CX1[1]), OZ.toFloat(CY1[1]));

			gp.quadTo(OZ.toFloat(CX0[0 + maxpi + 1]), OZ.toFloat(CY0[0 + maxpi + 1]), OZ.toFloat(CX1[0 + maxpi + 1]), OZ.toFloat(CY1[0 + maxpi + 1]));
			{
				int zi = (1 + maxpi + 1);
				gp.quadTo(OZ.toFloat(CX0[zi]), OZ.toFloat(CY0[zi]), OZ.toFloat(CX1[zi]), OZ.toFloat(CY1[zi]));
			}

			gp.quadTo(OZ.toFloat(CX0[0]), OZ.toFloat(CY0[0]), OZ.toFloat(CX1[0]), OZ.toFloat(CY1[0]));
			gp.closePath();
			g2.fill(gp);
		} else {
			gp.moveTo(OZ.toFloat(((prevX + lastX) / 2.0f)), OZ.toFloat(((prevY + lastY) / 2.0f)));
			gp.quadTo(lastX, lastY, OZ.toFloat(((x + lastX) / 2.0f)), OZ.toFloat(((y + lastY) / 2.0f)));
			g2.setStroke(new BasicStroke(OZ.toFloat(shape.getOpacity() * scale), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g2.draw(gp);
		}

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
		// The Graphics came from getGraphics, so it is disposed here.
		g2.dispose();

		// Shifting the point history makes the next piece start where this one ended.
		prevX = lastX;
		prevY = lastY;
		lastX = x;
		lastY = y;
	}

	/**
	 * Scores the clear gesture. A swipe must stay within rangeTop..rangeBottom, never move left by
	 * more than 3 pixels, and end in a right strip max(10, 20% of width) wide. Any break sets
	 * scrollState to -1. Drags only check these rules, while releases count the swipe. The second
	 * counted swipe erases everything and returns true.
	 */
	private boolean handleEdgeDrag(int x, int y, double scale, boolean touchUp) {
		if (scrollState >= 0) {
			if (y >= rangeTop
					&& y <= rangeBottom) {
				if (touchUp) {
					if (lastX > getWidth() - OZ.max(10.0, (getWidth() * 0.2))) {
						scrollState++;
						if (scrollState == 2) {
							// Empty data removes the stored ink from the shape, and the local
							// buffers are cleared to match.
							shape.setDataAndRefresh("", true);
							strokes = new LinkedList();
							strokeTimes = new LinkedList();
							inkData = null;
							scrollState = -1;
							strokeState = 0; // stroke is complete

							repaint();

							return true;
						}
						// Records this swipe's lowest point so the next one must start below it.
						maxY = 0;
						{
							Iterator lit = currentStroke.iterator();
							while (lit.hasNext()) {
								PathPoint pp = (PathPoint) lit.next();
								if (pp.y > maxY)
									maxY = pp.y;
							}
						}
					} else
						scrollState = -1;
				} else
					// drag mode
					if (lastX - 3 > x)
						scrollState = -1;
			} else
				scrollState = -1;
		}
		return false;
	}

	public void mouseMoved(MouseEvent me) {
	}

	/**
	 * Cuts the current stroke: drags and releases are ignored until the next press, and pending
	 * strokes are scheduled for commit.
	 */
	public void componentHidden(ComponentEvent ce) {
		strokeState = -1;
		scheduleCommit();
	}

	/**
	 * Same handling as componentHidden.
	 */
	public void componentMoved(ComponentEvent ce) {
		strokeState = -1;
		scheduleCommit();
	}

	public void componentResized(ComponentEvent ce) {
	}

	public void componentShown(ComponentEvent ce) {
	}

	/**
	 * Shows the normal button look only for a non-interactive, unhighlighted button without stored
	 * ink; otherwise the button is transparent and unbordered, so paint's shape drawing shows
	 * through.
	 */
	public void updateAppearance() {
		if (!interactive && !shape.isHighlighted() && OZ.isEmpty(shape.getStyleName())) {
			setOpaque(true);
			setContentAreaFilled(true);
			setBorderPainted(true);
			setFocusPainted(true);
		} else {
			setOpaque(false);
			setContentAreaFilled(false);
			setBorderPainted(false);
			setFocusPainted(false);
		}
	}

	/**
	 * Focus gain and loss are forwarded to the shape's focus events.
	 */
	public void focusGained(FocusEvent e) {
		shape.fireFocus(true);
	}

	public void focusLost(FocusEvent e) {
		shape.fireKillFocus(true);
	}

}
