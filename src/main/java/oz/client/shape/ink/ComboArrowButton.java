/*
 * Arrow button for a combo box that narrows itself to at most 18 pixels and sits at one side of
 * the space the layout gives it, chosen by the combo's component orientation. Direction and the
 * four colors go straight to BasicArrowButton.
 */
package oz.client.shape.ink;

import java.awt.Color;
import java.awt.ComponentOrientation;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicArrowButton;

class ComboArrowButton extends BasicArrowButton {

    final ArrowComboBoxUI owner;
    final JComboBox combo;
    
//--------------------------------------------------------------------------------
    ComboArrowButton(
        final ArrowComboBoxUI owner,
        final int direction,
        final Color background,
        final Color shadow,
        final Color darkc,
        final Color hightlight,
        final JComboBox combo
    ) {
        super( direction , background, shadow, darkc,hightlight);
        this.owner = owner;
        this.combo = combo;
    }//end of constructor

//--------------------------------------------------------------------------------
    public void setBounds( int x, int y, int width, int height ){
        // Right-to-left keeps x and only clamps the width; otherwise the button moves to the right
        // edge, so x=10 with width 100 gives x=92 and width 18, while a width of 18 or less is
        // used as given.
        if ( combo.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT )
            super.setBounds( x, y, width > 18 ? 18 : width, height );
        else        
            super.setBounds(
                width > 18 ? x+width - 18 : x,
                y,
                width > 18 ? 18 : width,
                height
            );
    }
}
