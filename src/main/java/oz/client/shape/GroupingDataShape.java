/*
 * Adds three lists to the data-bound band: grouping fields, their sort options and their sort
 * states. Each list is built by splitting an attribute value on the shared separator with
 * qualified splitting. getAttribute joins a list back on the same separator when asked for it.
 * Attribute handling goes to DataBoundShape first, so its keys win over these, and the copy
 * constructor shares the three list objects with the source.
 */
package oz.client.shape;

import oz.OZ;
import oz.ObjectList;
import oz.text.StringSplitter;

public class GroupingDataShape
extends DataBoundShape {
    protected ObjectList groupingFieldList;
    protected ObjectList groupingSortStates;
    protected ObjectList groupingSortOptions;

    /**
     * The grouping lists stay null until their setters run; the encode methods return the empty
     * string in that case.
     */
    public GroupingDataShape(Document document) {
        super(document);
    }

    public GroupingDataShape(GroupingDataShape other, Document document) {
        super(other, document);
        this.groupingFieldList = other.groupingFieldList;
        this.groupingSortStates = other.groupingSortStates;
        this.groupingSortOptions = other.groupingSortOptions;
    }

    @Override
    public ShapeNode copy(Document parent) {
        return new GroupingDataShape(this, parent);
    }

    /**
     * Replaces the list on each call: an empty string gives an empty list, not null, and a null
     * string throws.
     */
    public void setGroupingFieldList(String gfl) {
        this.groupingFieldList = new ObjectList(String.class);
        if (gfl.length() < 1) {
            return;
        }
        this.groupingFieldList.addAll(StringSplitter.splitQualified("#%$oz*&^", gfl));
    }

    public ObjectList getGroupingFieldList() {
        return this.groupingFieldList;
    }

    /**
     * Null or empty entries are left as null elements of the array passed to join, so later
     * entries keep their positions.
     */
    public String encodeGroupingFieldList() {
        if (this.groupingFieldList == null || this.groupingFieldList.length() == 0) {
            return "";
        }
        String[] copy = new String[this.groupingFieldList.length()];
        for (int i = 0; i < this.groupingFieldList.length(); ++i) {
            String val = (String)this.groupingFieldList.get(i);
            if (OZ.isEmpty(val)) continue;
            copy[i] = val;
        }
        return StringSplitter.join("#%$oz*&^", copy);
    }

    /**
     * Same parsing as setGroupingFieldList: the list is replaced each time and left empty for an
     * empty string.
     */
    public void setGroupingSortStates(String st) {
        this.groupingSortStates = new ObjectList(String.class);
        if (st.length() < 1) {
            return;
        }
        this.groupingSortStates.addAll(StringSplitter.splitQualified("#%$oz*&^", st));
    }

    /**
     * Same parsing as the other two setters, stored under the sort-options list.
     */
    public void setGroupingSortOptions(String st) {
        this.groupingSortOptions = new ObjectList(String.class);
        if (st.length() < 1) {
            return;
        }
        this.groupingSortOptions.addAll(StringSplitter.splitQualified("#%$oz*&^", st));
    }

    public ObjectList getGroupingSortOptions() {
        return this.groupingSortOptions;
    }

    public String encodeGroupingSortOptions() {
        if (this.groupingSortOptions == null || this.groupingSortOptions.length() == 0) {
            return "";
        }
        String[] copy = new String[this.groupingSortOptions.length()];
        for (int i = 0; i < this.groupingSortOptions.length(); ++i) {
            String val = (String)this.groupingSortOptions.get(i);
            if (OZ.isEmpty(val)) continue;
            copy[i] = val;
        }
        return StringSplitter.join("#%$oz*&^", copy);
    }

    public ObjectList getGroupingSortStates() {
        return this.groupingSortStates;
    }

    public String encodeGroupingSortStates() {
        if (this.groupingSortStates == null || this.groupingSortStates.length() == 0) {
            return "";
        }
        String[] copy = new String[this.groupingSortStates.length()];
        for (int i = 0; i < this.groupingSortStates.length(); ++i) {
            String val = (String)this.groupingSortStates.get(i);
            if (OZ.isEmpty(val)) continue;
            copy[i] = val;
        }
        return StringSplitter.join("#%$oz*&^", copy);
    }

    /**
     * DataBoundShape tries each key first. Only the three grouping keys are handled here, and each
     * value replaces its list.
     */
    @Override
    public boolean applyAttribute(String key, String value) {
        if (super.applyAttribute(key, value)) {
            return true;
        }
        if (key.equals("GROUPINGFIELDLIST")) {
            this.setGroupingFieldList(value);
        } else if (key.equals("GROUPINGFIELDSORTOPTIONS")) {
            this.setGroupingSortOptions(value);
        } else if (key.equals("GROUPINGFIELDSORTSTATES")) {
            this.setGroupingSortStates(value);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns the encoded list for the three grouping keys and OZ.UNDEFINED for any key no level
     * recognises.
     */
    @Override
    public Object getAttribute(String key) {
        Object result = super.getAttribute(key);
        if (result != OZ.UNDEFINED) {
            return result;
        }
        if (key.equals("GROUPINGFIELDLIST")) {
            return this.encodeGroupingFieldList();
        }
        if (key.equals("GROUPINGFIELDSORTOPTIONS")) {
            return this.encodeGroupingSortOptions();
        }
        if (key.equals("GROUPINGFIELDSORTSTATES")) {
            return this.encodeGroupingSortStates();
        }
        return OZ.UNDEFINED;
    }
}
