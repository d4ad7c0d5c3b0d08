/*
 * Transparent panel laid over a chart page that records freehand pen strokes, erases parts of the
 * page's pen path, and commits finished strokes into that path. Drags add points (screen pixels
 * divided by the current scale, so page units) to the current stroke and draw each new piece
 * straight onto the panel. A release starts a one-second one-shot timer, and flushStrokes turns
 * the pending strokes into PenStroke objects in chart.penPath. paint draws the committed path,
 * then the pending strokes while a stroke is in progress. penState ties these together.
 */
package oz.client.editor;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputListener;

import oz.Bounds;
import oz.CellRef;
import oz.OZ;
import oz.client.PathPoint;
import oz.client.font.ExportContext;
import oz.client.shape.ShapePage;
import oz.graphics.pen.PenPath;
import oz.graphics.pen.PenPathRenderer;
import oz.graphics.pen.PenStroke;
import oz.viewer.canvas.CanvasView;
import oz.viewer.layout.PageLayout;
import oz.viewer.tool.PenSettings;
import oz.viewer.ui.common.Messages;
import oz.viewer.pane.ViewContext;

public class PenDrawPanel extends JPanel implements AWTEventListener, ComponentListener, MouseInputListener
{
	/**
	 * Pending strokes, each a LinkedList of PathPoint in page units, in drawing order; replaced by
	 * a new empty list after each flush.
	 */
	private LinkedList strokes;
	/**
	 * Stroke that receives points during the current drag; null when the eraser is in use.
	 */
	private LinkedList currentStroke;
	private boolean drawEnabled;
	/**
	 * 1 while a left-button stroke is being drawn, 0 when idle, -1 once flushStrokes has started
	 * committing or the panel was hidden or moved; while negative, drags and left releases are
	 * ignored until the next press.
	 */
	private int penState;
	private Timer flushTimer;

	private Cursor penCursor;

	/**
	 * Screen positions of the last two points handled: the control point and start midpoint of the
	 * next drawn piece, and the start of the next erase segment.
	 */
	private int lastX;
	private int lastY;
	private int prevX;
	private int prevY;

	private ViewContext host;
	private ShapePage chart;

	public PenDrawPanel(ShapePage chart, ViewContext host, Bounds r)
	{
		this.strokes = new LinkedList();
		penCursor = null;

		penState = 0;
		this.chart = chart;
		this.host = host;

		drawEnabled = false;
		// The two masks are distinct single bits, so their sum equals their OR. The listener is
		// application-wide, so eventDispatched sees mouse events for every component;
		// removeOverlay unregisters it.
		Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_MOTION_EVENT_MASK + AWTEvent.MOUSE_EVENT_MASK);

		addMouseListener(this);
		addMouseMotionListener(this);

		setBounds(new Rectangle(r.left, r.top, r.getWidth(), r.getHeight()));
		setOpaque(false);
		setVisible(true);

		// Index 0 puts the panel in front of the host panel's other children.
		this.host.panel.add(this, 0);
	}

	public void removeOverlay()
	{
		// Pending strokes are committed before the panel leaves its parent, unless a stroke is in
		// progress.
		flushStrokes(false);
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
		if(getParent() != null)
		{
			getParent().remove(this);
		}
	}

	public void updateBounds(Bounds r)
	{
		setBounds(r.left, r.top, r.right - r.left, r.bottom - r.top);
	}

	public void setDrawEnabled(boolean enabled)
	{
		// Clearing penCursor makes the next mouseMoved choose the cursor again for the current pen
		// type.
		penCursor = null;
		flushStrokes(false);
		drawEnabled = enabled;
	}

	@Override
	public boolean contains(int x, int y)
	{
		// While drawing is off the panel reports no hits, so mouse events reach the components
		// under it.
		if(!drawEnabled)
		{
			return false;
		}
		else
		{
			return super.contains(x, y);
		}
	}

	public void eventDispatched(AWTEvent event)
	{
		if(!(event instanceof MouseEvent))
		{
			return;
		}
		// Only events on this panel or its children are handled; with drawing off they are
		// consumed.
		if(!SwingUtilities.isDescendingFrom(((MouseEvent) event).getComponent(), this))
		{
			return;
		}
		if(!drawEnabled)
		{
			((MouseEvent) event).consume();
		}
	}

	@Override
	public void paint(Graphics graphics)
	{
		Graphics2D g = (Graphics2D) graphics;
		// Idle pending strokes are committed first, so the path rendered below already includes
		// them; while a stroke is in progress this returns at once and the loop further down draws
		// them instead.
		flushStrokes(false);

		CanvasView canvasView = host.getCanvas();
		if(chart.penPath != null)
		{
			// The context scale is zoom percent / 100 times page scale times device scale; the
			// resolution is passed separately.
			ExportContext export = new ExportContext
					(
							g,
                            chart.document.fontManager,
							true,
                            chart.document.getFontCache(),
                            chart.document.getImageCache(),
                            chart.document.getColorProfile(),
                            canvasView.getResolution(),
							(float) canvasView.getZoomPercent() / 100.0f * canvasView.getPageScale(canvasView.getPageIndex()) * canvasView.getDeviceScale(),
							null,
							3
					);
			// Outside free-position mode the drawing is shifted by the layout position, the same
			// offset flushStrokes adds to each committed point.
			if(!canvasView.getOptions().isFreePosition())
			{
				PageLayout lc = this.chart.getViewer();
				export.translate(lc.getPosition().x, lc.getPosition().y);
			}
			PenPathRenderer drawer = new PenPathRenderer(chart.penPath);
			drawer.setContext(export);
			drawer.draw();
			export.finish();
		}

		if (penState > 0)
		{
			// Page units to panel pixels. Example: zoom 200, page and device scale 1 and
			// resolution 72 give 2.0, so a point stored as (50, 20) is drawn at (100, 40).
			double scale = (double) canvasView.getZoomPercent() / 100.0 * canvasView.getPageScale(canvasView.getPageIndex()) * canvasView.getDeviceScale() * canvasView.getResolution() / 72.0;
			Object oldAntialias = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			PenSettings penSetting = this.host.viewer.getTools().getPenSettings();
			int sc = 0x55FF7733;
			float wd = 5;
			boolean fadeout = false;
			switch(penSetting.getPenType())
			{
				case 0:
					// color pen
					sc = penSetting.getPenColor() | (0xFF << 24);
					wd = penSetting.getPenWidth();
					break;
				case 1:
					// highlighter
					sc = penSetting.getHighlightColor() | (((int) (penSetting.getHighlightOpacity() * 2.55)) << 24);
					wd = penSetting.getHighlightWidth();
					fadeout = (penSetting.getHighlightOpacity() < 100) ? true : false;
					break;
				case 2:
					// eraser
					flushStrokes(false);
					break;
			}
			// Width is scaled with the page and rounded to whole pixels.
			java.awt.Stroke stroke = new BasicStroke(OZ.round(wd * scale), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
			g.setStroke(stroke);
			g.setColor(new Color(OZ.getRed(sc), OZ.getGreen(sc), OZ.getBlue(sc), OZ.getAlpha(sc)));

			for(Iterator i = strokes.iterator(); i.hasNext(); )
			{
				LinkedList stroke1 = (LinkedList) i.next();
				if(stroke1.isEmpty())
				{
					continue;
				}
				// Identity check: a stroke whose first and last entries are the same object has
				// one point and is skipped.
				if(stroke1.getFirst() == stroke1.getLast())
				{
					continue;
				}
				GeneralPath path = new GeneralPath();
				Iterator r = stroke1.iterator();
				PathPoint p0 = (PathPoint) r.next();
				PathPoint prev = p0;
				path.moveTo(OZ.round(p0.x * scale), OZ.round(p0.y * scale));
				while(r.hasNext())
				{
					PathPoint p = (PathPoint) r.next();
					// Each point acts as a control point and the curve ends at the midpoint to the
					// next point. Example: points (0,0), (10,0), (10,10) give curves (0,0) to
					// (5,0) with control (0,0), then (5,0) to (10,5) with control (10,0).
					path.quadTo(OZ.round(prev.x * scale), OZ.round(prev.y * scale), OZ.round((prev.x + p.x) / 2.0 * scale), OZ.round((prev.y + p.y) / 2.0 * scale));
					prev = p;
				}
				g.draw(path);
			}
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialias);
		}
	}

	final void flushStrokes(boolean draw)
	{
		// Never commits while a stroke is in progress.
		if(penState > 0)
		{
			return;
		}

		if(flushTimer != null)
		{
			flushTimer.stop();
			flushTimer = null;
		}
		if(strokes.isEmpty())
		{
			return;
		}

		// Set before the work, so drags and releases that arrive afterwards are ignored until the
		// next press.
		penState = -1;

		// A lone stroke with no points is discarded without touching the pen path.
		if(strokes.getFirst() == strokes.getLast() && ((LinkedList) strokes.getFirst()).isEmpty())
		{
			strokes = new LinkedList();
			return;
		}

		PenSettings penSetting = this.host.viewer.getTools().getPenSettings();
		int sc = 0x55FF7733;
		float wd = 5;
		switch(penSetting.getPenType())
		{
			case 0:
				// color pen
				sc = penSetting.getPenColor() | (0xFF << 24);
				wd = penSetting.getPenWidth();
				break;
			case 1:
				// highlighter
				sc = penSetting.getHighlightColor() | (((int) (penSetting.getHighlightOpacity() * 2.55)) << 24);
				wd = penSetting.getHighlightWidth();
				break;
		}

		// Outside free-position mode, points are shifted by the chart layout position before they
		// are stored.
		boolean freePosition = this.host.getCanvas().getOptions().isFreePosition();
		PathPoint chartOrigin = new PathPoint(0, 0);
		if(!freePosition)
		{
			PageLayout layout = this.chart.getViewer();
			chartOrigin.x = (layout.getPosition().x);
			chartOrigin.y = (layout.getPosition().y);
		}

		for(Iterator i = strokes.iterator(); i.hasNext(); )
		{
			LinkedList stroke = (LinkedList) i.next();
			if(stroke.isEmpty())
			{
				continue;
			}
			if(stroke.getFirst() == stroke.getLast())
			{
				continue;
			}

			// The page's pen path is created on first use.
			PenPath path = this.chart.penPath;
			if(path == null)
			{
				path = new PenPath();
				this.chart.penPath = path;
			}
			PenStroke pen = new PenStroke(path);
			pen.setDrawMode(true);	// draw mode
			pen.setColor(sc);
			pen.setWidth(wd);
			pen.setSmooth(true);

			Iterator r = stroke.iterator();
			PathPoint p = (PathPoint) r.next();
			p.translate(chartOrigin.x, chartOrigin.y);
			PathPoint prev = p;
			pen.moveTo((float) p.x, (float) p.y, null);
			while(r.hasNext())
			{
				p = (PathPoint) r.next();
				p.translate(chartOrigin.x, chartOrigin.y);
				// Same midpoint smoothing as in paint, but in page units.
				pen.quadTo((float) prev.x, (float) prev.y, (float) (p.x + prev.x) / 2.0F, (float) (p.y + prev.y) / 2.0F, null);
				prev = p;
			}
			pen.close();
			pen.commit();
			pen.dispose();
		}
		this.strokes = new LinkedList();

		// paint passes false, so committing from inside painting does not request another repaint.
		if(draw)
		{
			repaint();
		}
	}

	private void scheduleFlush()
	{
		if(flushTimer != null)
		{
			flushTimer.stop();
			flushTimer = null;
		}
		if(strokes.isEmpty())
		{
			return;
		}

		if(strokes.getFirst() == strokes.getLast() && ((LinkedList) strokes.getFirst()).isEmpty())
		{
			strokes = new LinkedList();
			return;
		}

		// One-shot 1000 ms timer; any earlier timer was stopped above, so only the latest request
		// stays pending.
		flushTimer = new Timer(1000, new PenFlushAction(this));
		flushTimer.setRepeats(false);
		flushTimer.start();
	}

	public void mouseClicked(MouseEvent event)
	{
	}

	public void mouseEntered(MouseEvent event)
	{
	}

	public void mouseExited(MouseEvent event)
	{
		penCursor = null;
	}

	/**
	 * Set by mousePressed; a release that arrives without it runs mousePressed first.
	 */
	private boolean pressed = false;

	/**
	 * Chart layout position used by the eraser; zero in free-position mode or for the other pens.
	 */
	private PathPoint origin = new PathPoint(0, 0);

	public void mousePressed(MouseEvent event)
	{
		pressed = true;

		if (SwingUtilities.isLeftMouseButton(event))
		{
			// left mouse
			CellRef evPoint = new CellRef(event.getPoint());
			lastX = evPoint.x;
			lastY = evPoint.y;
			prevX = lastX;
			prevY = lastY;
			penState = 1;

			CanvasView canvasView = this.host.getCanvas();
			PenSettings penSetting = this.host.viewer.getTools().getPenSettings();

			double scale = (double) canvasView.getZoomPercent() / 100.0 * canvasView.getPageScale(canvasView.getPageIndex()) * canvasView.getDeviceScale() * canvasView.getResolution() / 72.0;

			currentStroke = null;
			this.origin.x = 0;
			this.origin.y = 0;
			// Pen type 2 is the eraser: no stroke is created and penState stays 0, so mouseDragged
			// takes its erase branch.
			if(penSetting.getPenType() != 2)
			{
				currentStroke = new LinkedList();
				strokes.addLast(currentStroke);
				currentStroke.addLast(new PathPoint(lastX / scale, lastY / scale));
			}
			else
			{
				// eraser: remember the chart origin for erasing while dragging
				penState = 0;
				boolean freePosition = canvasView.getOptions().isFreePosition();
				if(!freePosition)
				{
					PageLayout pl = this.chart.getViewer();
					this.origin.x = pl.getPosition().x;
					this.origin.y = pl.getPosition().y;
				}
			}
		}
		else
		{
			// Any other button starts the delayed flush.
			scheduleFlush();
		}

		if(SwingUtilities.isRightMouseButton(event))
		{
			// Right-button presses are also passed to the host in canvas coordinates.
			this.host.rightMousePressed(event.getModifiers(), toCanvasPoint(event));
		}
	}

	public void mouseReleased(MouseEvent event)
	{
		if(!pressed)
		{
			mousePressed(event);
		}
		pressed = false;
		if(SwingUtilities.isLeftMouseButton(event))
		{
			// left mouse
			if(penState < 0)
			{
				return;
			}
			int x = event.getPoint().x;
			int y = event.getPoint().y;
			CanvasView canvas = this.host.getCanvas();

			double zoom = (double) canvas.getZoomPercent() / 100.0 * canvas.getPageScale(canvas.getPageIndex()) * canvas.getDeviceScale() * canvas.getResolution() / 72.0;
			// Release at the last point: no point is added, penState returns to 0, and the repaint
			// lets paint commit the pending strokes.
			if(x == lastX && y == lastY)
			{
				// released without moving: nothing drawn
				penState = 0;
				scheduleFlush();
				repaint();
				return;
			}
			if(currentStroke != null)
			{
				// The release point closes the stroke.
				currentStroke.addLast(new PathPoint(x / zoom, y / zoom));
				drawSegment(x, y, zoom);
			}
			penState = 0;
			scheduleFlush();
		}
		if(SwingUtilities.isRightMouseButton(event))
		{
			this.host.rightMouseReleased(event.getModifiers(), toCanvasPoint(event));
		}
	}

	private CellRef toCanvasPoint(MouseEvent event)
	{
		JComponent comp = (JComponent) event.getSource();
		Point point = event.getPoint();
		int dx = 0, dy = 0;
		// The point is offset by the source component's position; for a JTextPane the position of
		// its grandparent is used instead.
		if(comp instanceof JTextPane)
		{
			dx = comp.getParent().getParent().getX();
			dy = comp.getParent().getParent().getY();
		}
		else
		{
			dx = comp.getX();
			dy = comp.getY();
		}

		return new CellRef(dx + point.x, dy + point.y);
	}

	public void mouseMoved(MouseEvent event)
	{
		// The cursor is built once and cached until mouseExited or setDrawEnabled clears it; with
		// the default-cursor setting none is set.
		if(penCursor == null)
		{
			PenSettings penSetting = this.host.viewer.getTools().getPenSettings();
			if(!penSetting.isDefaultCursor())
			{
				if(penSetting.getPenType() == 0)
				{
					penCursor = Messages.createCursor("_pencursor.gif", this);
				}
				else if(penSetting.getPenType() == 1)
				{
					penCursor = Messages.createCursor("_hpencurosr.gif", this);
				}
				else if(penSetting.getPenType() == 2)
				{
					penCursor = Messages.createCursor("_eraserpen.gif", this);
				}
			}
			if(penCursor != null)
			{
				setCursor(penCursor);
			}
		}
	}

	public void mouseDragged(MouseEvent event)
	{
		if(SwingUtilities.isLeftMouseButton(event))
		{
			// left mouse
			if(penState < 0)
			{
				return;
			}
			int x = event.getPoint().x;
			int y = event.getPoint().y;

			CanvasView canvas = this.host.getCanvas();

			double scale = (double) canvas.getZoomPercent() / 100.0 * canvas.getPageScale(canvas.getPageIndex()) * canvas.getDeviceScale() * canvas.getResolution() / 72.0;
			if(x == lastX && y == lastY)
			{
				return;
			}
			if(currentStroke == null)
			{
				PenPath path = this.chart.penPath;
				int erasedCount = 0;
				if(path != null)
				{
					// The erase segment runs from the last point to this one, converted to page
					// units and shifted by origin.
					erasedCount = path.eraseSegment((float) (lastX / scale + origin.x), (float) (lastY / scale + origin.y), (float) (x / scale + origin.x), (float) (y / scale + origin.y));
				}
				// The last point moves only when something was erased, so otherwise the next drag
				// tests a longer segment from the same start.
				if(erasedCount > 0)
				{
					repaint();
					prevX = lastX;
					prevY = lastY;
					lastX = x;
					lastY = y;
				}
			}
			else
			{
				currentStroke.addLast(new PathPoint(x / scale, y / scale));
				drawSegment(x, y, scale);
			}
		}
	}

	private void drawSegment(int x, int y, double scale)
	{
		// Draws straight onto the panel's current Graphics instead of waiting for paint; the
		// Graphics is disposed on both branches.
		Graphics2D g = (Graphics2D) getGraphics();
		Object oldAntialias = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		PenSettings penSetting = this.host.viewer.getTools().getPenSettings();
		int sc = 0x55FF7733;
		float wd = 5;
		boolean fadeout = false;
		switch(penSetting.getPenType())
		{
			case 0:
				// color pen
				sc = penSetting.getPenColor() | (0xFF << 24);
				wd = penSetting.getPenWidth();
				break;
			case 1:
				// highlighter
				sc = penSetting.getHighlightColor() | (((int) (penSetting.getHighlightOpacity() * 2.55)) << 24);
				wd = penSetting.getHighlightWidth();
				fadeout = (penSetting.getHighlightOpacity() < 100) ? true : false;
				break;
		}

		// Drawing translucent pieces one by one would compound the alpha where they overlap, so
		// the whole panel is repainted instead.
		if(fadeout)
		{
			// translucent strokes are redrawn as a whole
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialias);
			g.dispose();
			repaint();
		}
		else
		{
			java.awt.Stroke stroke = new BasicStroke(OZ.round(wd * scale), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
			g.setStroke(stroke);
			g.setColor(new Color(OZ.getRed(sc), OZ.getGreen(sc), OZ.getBlue(sc), OZ.getAlpha(sc)));
			GeneralPath path = new GeneralPath();
			// The piece runs from the midpoint of the previous and last points, with the last
			// point as control, to the midpoint of the last and new points. Example: prev (0,0),
			// last (10,0), new (10,10) draw (5,0) to (10,5) via (10,0).
			path.moveTo(OZ.round((this.prevX + lastX) / 2.0f), OZ.round((this.prevY + lastY) / 2.0f));
			path.quadTo(lastX, lastY, OZ.round((x + lastX) / 2.0f), OZ.round((y + lastY) / 2.0f));
			g.draw(path);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialias);
			g.dispose();
		}
		// Shifting the history here gives the next piece its start midpoint and control point.
		prevX = lastX;
		prevY = lastY;
		lastX = x;
		lastY = y;
	}

	public void componentHidden(ComponentEvent event)
	{
		// Hidden or moved: the current stroke ends, drags are ignored until the next press, and a
		// delayed flush is started.
		penState = -1;
		scheduleFlush();
	}

	public void componentMoved(ComponentEvent event)
	{
		penState = -1;
		scheduleFlush();
	}

	public void componentResized(ComponentEvent event)
	{
	}

	public void componentShown(ComponentEvent event)
	{
	}
                   
}
