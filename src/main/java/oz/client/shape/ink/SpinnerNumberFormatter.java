package oz.client.shape.ink;

import java.text.NumberFormat;

import javax.swing.SpinnerNumberModel;
import javax.swing.text.NumberFormatter;

import oz.OZ;

//---------------------------------------------------------------
class SpinnerNumberFormatter extends NumberFormatter {
    
    private final SpinnerNumberModel model;

    SpinnerNumberFormatter(
        final SpinnerNumberModel model,
        final NumberFormat format 
        ){
        super( format );
        this.model = model;
        // The value class follows the model's current value, so the model must already hold a
        // value here.
        this.setValueClass( model.getValue().getClass());
    }//end of constructor

    /**
     * These casts assume the model bounds are Doubles; any other Number type throws
     * ClassCastException.
     */
    public Double getMinimum(){
        return (Double)model.getMinimum();
    }

    public Double getMaximum(){
        return (Double)model.getMaximum();
    }

    //---------------------------------------------------------------
    public Object stringToValue( String text ){
        return OZ.toDouble(text);
    }
}
