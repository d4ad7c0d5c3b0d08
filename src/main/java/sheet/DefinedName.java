/*
 * An empty type with no fields or methods of its own.
 */
package sheet;

public class DefinedName {
}
