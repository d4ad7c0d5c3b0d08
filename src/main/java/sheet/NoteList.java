/*
 * Note list whose constructor ignores its arguments and whose getNote returns null for every
 * index.
 */
package sheet;

public class NoteList extends EntryList {

    public NoteList(Sheet OwnerSheet, Object Value) {
    }

    private DefinedName fetchNote(int Index) {
        DefinedName result;
        result = null;
        return result;
    }

    public DefinedName getNote(int Index) {
        DefinedName result;
        result = fetchNote(Index);
        return result;
    }
}
