/*
 * A form button that lets the user pick a file and writes its absolute path into the TextBox2
 * shape it serves. A click fires the model's click event, opens an open-file dialog, checks the
 * chosen path with OZ.validateFile and, if that passes, stores it through setTextAndRefresh before
 * repainting. Painting depends on the model's style name. With no style name, a transparent model
 * draws its content under the standard button. With a style name, the model draws everything using
 * a Picture2 loaded from that name, which is kept in labelCache until refresh finds the name has
 * changed.
 */
package oz.client.shape.ink;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.JButton;

import oz.Bounds;
import oz.OZ;
import oz.client.Picture2;
import oz.client.Refreshable;
import oz.client.font.ExportContext;

/**
 * A form button that opens a file chooser and puts the path of the chosen
 * file into its text box.
 */
public class FileChooserButton extends JButton implements ActionListener, java.awt.event.FocusListener, Refreshable {
	private oz.client.shape.TextBox2 model;
	oz.viewer.pane.ViewContext viewport;
	/**
	 * Picture built from the model's style name. It is created lazily in paint and cleared by
	 * refresh when the name no longer matches its source.
	 */
	private Picture2 labelCache;

	/** Instantiates a file chooser button and places it with the supplied
	 * bounds on the viewport.
	 */
	public FileChooserButton(oz.client.shape.TextBox2 model, oz.viewer.pane.ViewContext viewport, Bounds bounds) {
		this.model = model;
		this.viewport = viewport;
		this.addActionListener(this);
		this.addFocusListener((java.awt.event.FocusListener)this);
		this.addMouseListener(new RightClickListener(viewport, this, model));
		// Emptying the traversal key sets lets Tab reach the ShapeTabKeyHandler instead of AWT
		// focus traversal.
		int[] traversalKeys = new int[]{KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS,
				KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS};
		for (int traversalIndex : traversalKeys)
			this.setFocusTraversalKeys(traversalIndex, java.util.Collections.EMPTY_SET);
		this.addKeyListener(new ShapeTabKeyHandler(this, this));
		this.setText(this.model.getCaption().replace("&", "&&"));
		this.setBounds(new java.awt.Rectangle(bounds.x, bounds.y, bounds.getWidth(), bounds.getHeight()));
		this.setVerticalAlignment(this.verticalAlignment());
		this.setHorizontalAlignment(this.horizontalAlignment());
		this.setForeground(new Color(this.model.getForegroundColor()));
		this.updateOpaqueStyle();
		this.setVisible(true);
		this.setCursor(new java.awt.Cursor(Cursor.DEFAULT_CURSOR));
		viewport.panel.add(this, 0);
	}

	public boolean contains(int x, int y) {
		if (!this.isEnabled())
			return false;
		return super.contains(x, y);
	}

	public void actionPerformed(ActionEvent ae) {
		// The click event fires before the dialog opens, whether or not a file is then chosen.
		this.model.fireClick(true);
		javax.swing.JFileChooser fileChooser = new javax.swing.JFileChooser();
		fileChooser.setAcceptAllFileFilterUsed(false);
		if (javax.swing.JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog((java.awt.Component)this)) {
			File selectedFile = ((javax.swing.JFileChooser)fileChooser).getSelectedFile();
			String fileName = selectedFile.getAbsolutePath();
			try {
				// Any exception from validation drops the chosen path silently; the text box keeps
				// its old text and nothing is repainted.
				OZ.validateFile(fileName);
			}
			catch (Exception e) {
				return;
			}
			// After the model takes the new text, refresh re-evaluates opacity and the label
			// cache, and the button is repainted. When a border style is set, the parent is
			// repainted as well.
			this.model.setTextAndRefresh(fileName, true);
			this.refresh();
			this.repaint();
			if (this.model.getBorderStyle() != null)
				this.getParent().repaint();
		}
	}

	private int verticalAlignment() {
		int placement = this.model.getVerticalAlignment();
		if (placement == 0)
			return javax.swing.SwingConstants.CENTER;
		if (placement == 1)
			return javax.swing.SwingConstants.TOP;
		if (placement == 2)
			return javax.swing.SwingConstants.BOTTOM;
		if (placement == 3)
			return javax.swing.SwingConstants.CENTER;
		if (placement == 4)
			return javax.swing.SwingConstants.TOP;
		return javax.swing.SwingConstants.CENTER;
	}

	private int horizontalAlignment() {
		int placement = this.model.getHorizontalAlignment();
		if (placement == 0)
			return javax.swing.SwingConstants.CENTER;
		if (placement == 1)
			return javax.swing.SwingConstants.LEFT;
		if (placement == 2)
			return javax.swing.SwingConstants.RIGHT;
		if (placement == 3)
			return javax.swing.SwingConstants.CENTER;
		if (placement == 4)
			return javax.swing.SwingConstants.LEFT;
		return javax.swing.SwingConstants.CENTER;
	}

	public void refresh() {
		this.updateOpaqueStyle();
		// Compares the style name with the cached picture's source. On a mismatch the cache is
		// dropped so the next paint builds a new picture; a null cache is left alone.
		if ((this.labelCache != null) && !this.model.getStyleName().equals(this.labelCache.getSource())) {
			this.labelCache = null;
		}
	}

	public void repaintButton() {
		this.repaint();
	}

	public void paint(Graphics g) {
		// Empty style name: a transparent model paints its content first and Swing's button is
		// painted over it, while a non-transparent model gets only Swing's painting.
		if (OZ.isEmpty(this.model.getStyleName())) {
			if (this.model.isTransparent()) {
				Graphics2D g2d = (Graphics2D)g;
				// The antialiasing hint is saved here and restored after the model draws, so
				// super.paint receives the hint as it was.
				Object saveRendering = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
				oz.viewer.canvas.CanvasView thisCanvas = this.viewport.getCanvas();
				ExportContext exportContext = new ExportContext(g2d, this.model.report.renderContext, this.model.report.isPrinting(), this.model.report.getFontCache(),
						this.model.report.getImageCache(), this.model.report.getOptions(), thisCanvas.getResolution(),
	                    thisCanvas.getZoomPercent() / 100.0f * thisCanvas.getPageScale(thisCanvas.getPageIndex())
	                                    * thisCanvas.getDeviceScale(), this);
				/*
				 * paint the backdrop behind
				 */
				if (this.model.getBorderStyle() != null) {
					this.model.paintBackdrop(exportContext, -this.model.getHoverBrush().getWidth() / 2.0 - this.model.getMarginLeft(), -this.model.getDefaultBrush().getWidth() / 2.0 - this.model.getMarginTop());
					this.model.drawContent(exportContext, this.isEnabled(), -this.model.getHoverBrush().getWidth() / 2.0 - this.model.getMarginLeft(), -this.model.getDefaultBrush().getWidth() / 2.0 - this.model.getMarginTop(), null, 0.0d, 0.0d, true);
				}
				else
					this.model.drawContent(exportContext, this.isEnabled(), 0.0d, 0.0d, null, 0.0d, 0.0d, true);
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, saveRendering);
			}
			super.paint(g);
		}
		else {
			Graphics2D g2d = (Graphics2D)g;
			Object saveRendering = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			oz.viewer.canvas.CanvasView thisCanvas = this.viewport.getCanvas();
			ExportContext exportContext = new ExportContext(g2d, this.model.report.renderContext, this.model.report.isPrinting(), this.model.report.getFontCache(),
					this.model.report.getImageCache(), this.model.report.getOptions(), thisCanvas.getResolution(),
                    thisCanvas.getZoomPercent() / 100.0f * thisCanvas.getPageScale(thisCanvas.getPageIndex())
                                    * thisCanvas.getDeviceScale(), this);
			if ((this.labelCache == null) && !OZ.isEmpty(this.model.getStyleName())) {
				this.labelCache = new Picture2(this.model.report.getResources(), this.model.report.getImageCache(), false, 72, false);
				this.labelCache.setSource(this.model.getStyleName());
			}
			/*
			 * paint the backdrop behind
			 */
			if (this.model.getBorderStyle() != null) {
				// The backdrop and the content share one offset: minus half the hover brush width
				// and the left margin on x, and minus half the default brush width and the top
				// margin on y. Super.paint is never reached on this path, so the model draws the
				// whole button.
				this.model.paintBackdrop(exportContext, -this.model.getHoverBrush().getWidth() / 2.0 - this.model.getMarginLeft(), -this.model.getDefaultBrush().getWidth() / 2.0 - this.model.getMarginTop());
				this.model.drawContent(exportContext, this.isEnabled(), -this.model.getHoverBrush().getWidth() / 2.0 - this.model.getMarginLeft(), -this.model.getDefaultBrush().getWidth() / 2.0 - this.model.getMarginTop(), this.labelCache, 0.0d, 0.0d, false);
			}
			else
				this.model.drawContent(exportContext, this.isEnabled(), 0.0d, 0.0d, this.labelCache, 0.0d, 0.0d, false);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, saveRendering);
		}
	}

	public void updateOpaqueStyle() {
		// Fill, border and focus ring are dropped only in form mode, for a transparent model with
		// no style name. This matches the paint path where the model draws underneath super.paint.
		if (oz.cframework.cp.io.Environment.s_beForm && this.model.isTransparent() && OZ.isEmpty(this.model.getStyleName())) {
			this.setOpaque(false);
			this.setContentAreaFilled(false);
			this.setBorderPainted(false);
			this.setFocusPainted(false);
		}
		else {
			this.setOpaque(true);
			this.setContentAreaFilled(true);
			this.setBorderPainted(true);
			this.setFocusPainted(true);
		}
	}

	public void focusGained(FocusEvent e) {
		this.model.fireFocus(true);
	}

	public void focusLost(FocusEvent e) {
		this.model.fireKillFocus(true);
	}
}
