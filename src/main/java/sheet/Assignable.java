/*
 * Lets an entry take over values from another sheet entry.
 */
package sheet;

public interface Assignable {
	void assign(SheetEntry other);
}
