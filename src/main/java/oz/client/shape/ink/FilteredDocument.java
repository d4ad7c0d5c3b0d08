/*
 * Plain text document that accepts a document filter only if it is a NumericDocumentFilter; any
 * other filter, or null, is ignored, so the numeric filter cannot later be replaced or removed.
 */
package oz.client.shape.ink;

import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

//=====================================================================
class  FilteredDocument extends PlainDocument{
    final SpinnerField spinner;
    FilteredDocument( final SpinnerField sp ){
        super();
        this.spinner = sp;
    }
    public void setDocumentFilter(
        DocumentFilter f
        ){
        if (  f instanceof NumericDocumentFilter)
            super.setDocumentFilter(f);
    }//end of setDocumentFilter
}
