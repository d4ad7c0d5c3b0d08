/*
 * Creates a shape of kind 40 that draws its frame and starts with resizing, moving and rotating
 * switched off; copy goes through the copy constructor.
 */
package oz.client.shape;

public class FrameShape extends FlagBaseShape
{


    public FrameShape(final Document document1)
    {
        super(document1);
        setKind(40);
        allowResize = false;
        allowMove = false;
        allowRotate = false;
        drawFrame = true;
    }

    public FrameShape(final FrameShape frameshape_1, final Document document1)
    {
        super(frameshape_1, document1);
    }

    @Override
	public ShapeNode copy(final Document document1)
    {
        return new FrameShape(this, document1);
    }
}
