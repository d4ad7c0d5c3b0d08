/*
 * Declares an empty package-private class with no fields or methods.
 */
package oz.client.shape.ink;

class Marker {
}
