package oz.client.shape;

/** The slide a text box is copied for. */
public class Slide {
}
