/*
 * Wraps a form input shape in a Swing button on the view's panel and relays clicks and focus
 * changes back to the shape. The constructor makes the button its own action and focus listener,
 * copies caption, bounds, alignment, color and opacity from the model, and adds it to
 * viewport.panel. Tab goes through ButtonTabKeyListener to the viewport, and right mouse presses
 * go through RightClickListener.
 */
package oz.client.shape.ink;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;

import oz.Bounds;

public class ActionButton extends JButton
		implements ActionListener, FocusListener {
	  private oz.client.shape.FormInputShape model;
	  oz.viewer.pane.ViewContext viewport;

  	public ActionButton(oz.client.shape.FormInputShape model,
			  oz.viewer.pane.ViewContext viewport, Bounds bounds) {
		   this.model = model;
		   this.viewport = viewport;
		   this.addActionListener(this);
    	  this.addFocusListener((FocusListener)this);
    	  this.addMouseListener(new RightClickListener(viewport, this, model));
    	  // Emptying every traversal key set stops AWT from using Tab and Shift+Tab for focus
    	  // traversal, so those keys reach the ButtonTabKeyListener added below.
    	  int[] traversalKeys = new int[] {KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                                   KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS,KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS};
    	  for (int traversalIndex:traversalKeys)
    		    this.setFocusTraversalKeys(traversalIndex, java.util.Collections.EMPTY_SET);
    	  this.addKeyListener(new ButtonTabKeyListener(this,this));
    	  // Each ampersand in the caption is doubled, so a caption of "A&B" is set as "A&&B".
    	  this.setText(this.model.getCaption().replace("&", "&&"));
    	  this.setBounds(new java.awt.Rectangle(bounds.x, bounds.y,
                                            bounds.getWidth(),
                                            bounds.getHeight()));
    	  this.setVerticalAlignment(this.verticalAlignment());
    	  this.setHorizontalAlignment(this.horizontalAlignment());
    	  this.setForeground(new Color(this.model.getForegroundColor()));
    	  this.updateOpaqueStyle();
    	  this.setVisible(true);
    	  this.setCursor(new java.awt.Cursor(Cursor.DEFAULT_CURSOR));
    	  // Index 0 puts the button at the front of the panel's z-order, above components added
    	  // earlier.
    	  this.viewport.panel.add(this,0);
    }

	   public boolean contains(int x, int y) {
		     // A disabled button reports no hit at any point, so mouse lookup treats it as absent.
		     if (! this.isEnabled())
			       return false;
		     return super.contains(x, y);
	   }

	   public void actionPerformed(ActionEvent ae) {
		     // Only shape types 51 and 58 react. For 51 the model is cast to ScriptButton, its
		     // report is ended, the click is fired, and a ShapeItem built from its offsets and
		     // script is added to the viewport at index 0. Any other type does nothing.
		     if (this.model.getShapeType() == 51) {
			       ((oz.client.shape.ScriptButton)this.model).endReport();
			       this.model.fireClick(true);
			       oz.client.shape.ink.ShapeItem item = new oz.client.shape.ink.ShapeItem((oz.client.shape.ScriptButton)this.model, this.model.report,
					    ((oz.client.shape.ScriptButton)this.model).getOffsetX(),
           ((oz.client.shape.ScriptButton)this.model).getOffsetY(), ((oz.client.shape.ScriptButton)this.model).getScript());
			       this.viewport.addItem(item, 0);
		     }
		     else {
			       if (this.model.getShapeType() == 58) {
				         this.model.fireClick(true);
			       }
		     }
	   }

	   private int verticalAlignment() {
		     // Maps the model's placement code: 0 and 3 give CENTER, 1 and 4 give TOP, 2 gives
		     // BOTTOM, and any other code gives CENTER.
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
		     // Same scheme horizontally, with LEFT for 1 and 4 and RIGHT for 2.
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

	   public void updateOpaqueStyle() {
		     // Background, border and focus ring are hidden only when Environment.s_beForm is set
		     // and the model is transparent. Any other case turns all four back on, so calling
		     // this again after either flag changes restores the matching look.
		     if (oz.cframework.cp.io.Environment.s_beForm && this.model.isTransparent()) {
			       this.setOpaque(false);
			       this.setContentAreaFilled(false);
			       this.setBorderPainted(false);
			       this.setFocusPainted(false);
		     }
		     else
         {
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
