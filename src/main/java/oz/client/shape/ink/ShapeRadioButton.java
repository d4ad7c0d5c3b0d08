/*
 * Shows a checkable field shape as a Swing radio button on the view panel, copying the shape's
 * text, bounds, alignment, colors and checked state. A click does one of two things. In form mode,
 * when the binding group allows it, it unchecks the shape; otherwise it asks the view context to
 * select the shape's item. In form mode the button paints nothing of its own and has the shape
 * draw itself, scaled to the canvas. Focus changes go to the shape's focus events, and Tab presses
 * go to a key listener.
 */
package oz.client.shape.ink;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collections;

import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import oz.Bounds;
import oz.client.font.ExportContext;
import oz.client.shape.Field;
import oz.client.shape.ShapeSelection;
import oz.cframework.cp.io.Environment;
import oz.viewer.pane.ViewContext;
import oz.viewer.canvas.CanvasView;

public class ShapeRadioButton extends JRadioButton implements ActionListener, FocusListener
{
    private Field shape;
    ViewContext viewContext;
    private boolean selectedState;

    public ShapeRadioButton(Field shape, ViewContext viewContext, Bounds shapeBounds)
    {
        this.shape = shape;
        this.viewContext = viewContext;

        this.selectedState = true;

        addActionListener(this);
        addFocusListener(this);
        addMouseListener(new RightClickListener(viewContext, this, shape));

        // Emptying the focus traversal key sets stops the focus manager from consuming Tab, so
        // RadioTabKeyListener sees the key.
        for (int key : new int[]{ KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS, KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS })
            setFocusTraversalKeys(key, Collections.EMPTY_SET);

        RadioTabKeyListener ka = new RadioTabKeyListener(this, this);
        addKeyListener(ka);

        // Every '&' in the shape text is doubled before display, e.g. "Q&A" becomes "Q&&A".
        this.setText(this.shape.getText().replace("&", "&&"));

        // bound the field.
        setBounds(new Rectangle(shapeBounds.x, shapeBounds.y, shapeBounds.getWidth(), shapeBounds.getHeight()));

        // set the alignment
        this.setVerticalAlignment(toVerticalAlignment());
        this.setHorizontalAlignment(toHorizontalAlignment());

        // set the checked option on the shape.
        this.setSelected(this.shape.getEnabled());

        // Color(int) reads the value as RGB only, so any alpha bits in the shape's colors are
        // ignored.
        this.setBackground(new Color(this.shape.getBackgroundColor()));
        this.setForeground(new Color(this.shape.getForegroundColor()));

        // In form mode the button is non-opaque, so Swing paints what lies behind it first and the
        // shape's own drawing in paint shows over it.
        if (Environment.s_beForm)
            setOpaque(false);

        this.setVisible(true);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        // Index 0 places the button at the front of the panel's z-order.
        viewContext.panel.add(this, 0);
    }

    /**
     * A disabled button contains no point, so mouse hit testing skips it.
     */
    public boolean contains(int x, int y)
    {
        if(!isEnabled())
            return false;

        return super.contains(x, y);
    }


    public void actionPerformed(ActionEvent e)
    {
        // In form mode, clicking a checked shape whose binding group allows deselection unchecks
        // it and notifies, and skips the selection below.
        if (Environment.s_beForm)
        {
            ShapeSelection bindingGroup = shape.getBinding();
            if (bindingGroup != null && bindingGroup.allowsDeselect() && shape.getEnabled())
            {
                shape.setEnabledAndNotify(false, true);
                return;
            }
        }

        // Otherwise the shape is identified by owner, name and index and selected through the view
        // context.
        ShapeItem item = new ShapeItem(shape.owner, shape.getName(), shape.getIndex(), 0);
        viewContext.select(item, true);
        shape.getEnabled();
    }

    /**
     * Shape codes 0 and 3 map to CENTER, 1 and 4 to TOP, and 2 to BOTTOM; any other code stays
     * CENTER.
     */
    private int toVerticalAlignment()
    {
        int result = SwingConstants.CENTER;
        switch (this.shape.getVerticalAlignment())
        {
            case 0:
            {
                result = SwingConstants.CENTER;
                break;
            }
            case 1:
            {
                result = SwingConstants.TOP;
                break;
            }
            case 2:
            {
                result = SwingConstants.BOTTOM;
                break;
            }
            case 3:
            {
                result = SwingConstants.CENTER;
                break;
            }
            case 4:
            {
                result = SwingConstants.TOP;
                break;
            }
        }
        return result;
    }

    /**
     * The same scheme applies horizontally: 0 and 3 map to CENTER, 1 and 4 to LEFT, 2 to RIGHT,
     * and anything else to CENTER.
     */
    private int toHorizontalAlignment()
    {
        int result = SwingConstants.CENTER;
        switch (this.shape.getAlignment())
        {
            case 0:
            {
                result = SwingConstants.CENTER;
                break;
            }
            case 1:
            {
                result = SwingConstants.LEFT;
                break;
            }
            case 2:
            {
                result = SwingConstants.RIGHT;
                break;
            }
            case 3:
            {
                result = SwingConstants.CENTER;
                break;
            }
            case 4:
            {
                result = SwingConstants.LEFT;
                break;
            }
        }
        return result;
    }

    public void paint(Graphics g)
    {
        // Outside form mode the normal Swing radio button is painted.
        if (!Environment.s_beForm)
        {
            super.paint(g);
        }
        else
        {
            CanvasView canvasView = viewContext.getCanvas();

            // The scale multiplies the zoom fraction by the current page's scale and the device
            // scale, e.g. zoom 150, page scale 1 and device scale 2 give 1.5 × 1 × 2 = 3.0.
            ExportContext ec = new ExportContext((Graphics2D) g, shape.owner.renderContext, true, shape.owner.getFontCache(), shape.owner
                    .getImageCache(), shape.owner.getOptions(), canvasView.getResolution(), (((float) canvasView.getZoomPercent()) / ((float) 100)) *
                    canvasView
                            .getPageScale(canvasView.getPageIndex()) *
                            canvasView.getDeviceScale(), null);

            // With a border style, the drawing shifts left by half the hover brush width plus the
            // left margin, and up by half the default brush width plus the top margin. For
            // example, hover width 2 and left margin 3 give x = −4.
            if (shape.getBorderStyle() != null)
            {
                shape.paintBackground(ec, -shape.getHoverBrush().getWidth()/2.0 - shape.getMarginLeft(),
                        -shape.getDefaultBrush().getWidth()/2.0 - shape.getMarginTop());

                shape.drawField(ec, isEnabled(), -shape.getHoverBrush().getWidth()/2.0 - shape.getMarginLeft(),
                        -shape.getDefaultBrush().getWidth()/2.0 - shape.getMarginTop());
            }
            else
            {
                shape.drawField(ec, isEnabled(), 0, 0);
            }
        }
    }

    /**
     * Focus changes on the button are reported to the shape as focus and kill-focus events.
     */
    public void focusGained(FocusEvent e)
    {
        shape.fireFocus(true);
    }

    public void focusLost(FocusEvent e)
    {
        shape.fireKillFocus(true);
    }
}
