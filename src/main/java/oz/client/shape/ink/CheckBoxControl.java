/*
 * Shows a CheckBox shape as a Swing check box on the view's panel and writes each toggle back to
 * the shape. Setup follows the other form controls: the object listens to its own actions and
 * focus, Tab goes through CheckBoxTabKeyListener to the viewport, and right presses go through
 * RightClickListener. When Environment.s_beForm is set, the component is made non-opaque and paint
 * hands all drawing to the model through an ExportContext, so Swing's own check box look is not
 * used.
 */
package oz.client.shape.ink;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;

import oz.Bounds;
import oz.client.font.ExportContext;

/**
 * Represents a vectorized check box control. It has a checked state and an
 * unChecked state.
 * 
 */
public class CheckBoxControl extends JCheckBox
		implements ActionListener, FocusListener {
	private oz.client.shape.CheckBox model;
	oz.viewer.pane.ViewContext viewport;

	
	/**
	 * A simple check box control placed on the viewport; checked or unchecked.
	 */
	public CheckBoxControl(oz.client.shape.CheckBox model,
			oz.viewer.pane.ViewContext viewport, Bounds bounds) {
		this.model = model;
		this.viewport = viewport;
		this.addActionListener(this);
		this.addFocusListener((FocusListener) this);
		this.addMouseListener(new RightClickListener(viewport, this, model));
		// Empty traversal key sets keep AWT focus traversal from using Tab, so it reaches
		// CheckBoxTabKeyListener.
		int[] traversalKeys = new int[] {
				KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
				KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
				KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS,
				KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS };
		for (int traversalIndex : traversalKeys)
			this
					.setFocusTraversalKeys(traversalIndex,
							java.util.Collections.EMPTY_SET);
		this.addKeyListener(new CheckBoxTabKeyListener(this, this));
		this.setText(this.model.getCaption().replace("&", "&&"));
		this.setBounds(new java.awt.Rectangle(bounds.x, bounds.y, bounds.getWidth(),
				bounds.getHeight()));
		this.setVerticalAlignment(this.verticalAlignment());
		this.setHorizontalAlignment(this.horizontalAlignment());
		// The initial selection comes from the model; later changes flow the other way through
		// actionPerformed.
		this.setSelected(this.model.isChecked());
		this.setBackground(new Color(this.model.getBackgroundColor()));
		this.setForeground(new Color(this.model.getTextColor()));
		if (oz.cframework.cp.io.Environment.s_beForm)
			this.setOpaque(false);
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
		this.model.isChecked();
		// By the time the action fires, Swing has already flipped the selection, so the model
		// receives the new state.
		this.model.toggleChecked(this.isSelected(), true);
	}

	private int verticalAlignment() {
		// Same mapping as the other controls: 0 and 3 give CENTER, 1 and 4 give TOP, 2 gives
		// BOTTOM, and anything else gives CENTER.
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

	/** In form mode the shape paints itself, over its backdrop when it has one. */
	public void paint(Graphics g) {
		if (!oz.cframework.cp.io.Environment.s_beForm)
			super.paint(g);
		else {
			// The drawing scale is the zoom percent over 100, times the current page's scale,
			// times the device scale. Zoom 150, page scale 1 and device scale 2 give 3.0.
			oz.viewer.canvas.CanvasView thisCanvas = this.viewport.getCanvas();
			ExportContext exportContext = new ExportContext((Graphics2D) g,
					this.model.report.renderContext, true, this.model.report.getFontCache(),
					this.model.report.getImageCache(), this.model.report.getOptions(), thisCanvas
							.getResolution(), thisCanvas.getZoomPercent() / 100.0f
							* thisCanvas
									.getPageScale(thisCanvas.getPageIndex())
							* thisCanvas.getDeviceScale(), null);
			/* paint the backdrop first */
			if (this.model.getBorderStyle() != null) {
				// With a border style, the backdrop is drawn first and the box over it. Both are
				// shifted left by half the hover brush width plus the left margin, and up by half
				// the default brush width plus the top margin; hover width 2 and left margin 3
				// give an x of -4. Without a border style, only the box is drawn, at the origin.
				this.model.paintBackdrop(
						exportContext,
						-this.model.getHoverBrush().getWidth() / 2.0
								- this.model.getMarginLeft(),
						-this.model.getDefaultBrush().getWidth() / 2.0
								- this.model.getMarginTop());
				this.model.paintCheckBox(
						exportContext,
						this.isEnabled(),
						-this.model.getHoverBrush().getWidth() / 2.0
								- this.model.getMarginLeft(),
						-this.model.getDefaultBrush().getWidth() / 2.0
								- this.model.getMarginTop());
			}
			else
				this.model.paintCheckBox(exportContext, this.isEnabled(), 0.0d,
						0.0d);
		}
	}

	public void focusGained(FocusEvent e) {
		this.model.fireFocus(true);
	}

	public void focusLost(FocusEvent e) {
		this.model.fireKillFocus(true);
	}

}
