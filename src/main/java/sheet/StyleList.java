/*
 * Gives typed access to Style entries owned by a Sheet. createStyle builds a Style with this list
 * as its parent, and getStyle casts the stored item back.
 */
package sheet;

public class StyleList extends EntryList {

    public StyleList(Sheet owner) {
        super();
        sheet = owner;
    }

    protected Sheet sheet;

    private Style fetchStyle(int Index) {
        Style result = null;
        result = (Style) (Style) items.get(Index);
        return result;
    }

    public Style createStyle() {
        Style result = null;
        result = new Style(this);
        return result;
    }

    public Style getStyle(int Index) {
        Style result;
        result = fetchStyle(Index);
        return result;
    }
}
