package oz.client.shape;

/** The surface a form control repaints itself on. */
public interface ShapeCanvas {
}
