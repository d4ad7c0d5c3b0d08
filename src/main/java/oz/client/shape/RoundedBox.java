/*
 * Draws a box with rounded corners whose radius is kept in properties and stored as one float
 * after the box data. A radius of 0 falls back to a square fill and four-sided border.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.Context;
import oz.OZ;
import oz.Paint;
import oz.client.font.ColorHex;

public class RoundedBox extends BoxShape
{
  public RoundedBox(Document parent)
  {
    super(parent);

    setShapeType(23);

    setCornerRadius(0.0D);
  }

  public RoundedBox(RoundedBox other, Document parent)
  {
    super(other, parent);
  }

  public RoundedBox(Document doc, CJDataInputStream input, int version)
  {
    this(doc, input, version, null);
  }

  public RoundedBox(Document doc, CJDataInputStream input, int version, Context ctx)
  {
    super(doc, input, version, ctx);

    setShapeType(23);

    // Only the full layout carries the radius; under a Context no radius is read here.
    if (ctx == null)
    {
      setCornerRadius(OZ.readFloatValue(input));
    }
  }

  @Override
  public ShapeNode copy(Document parent)
  {
    return new RoundedBox(this, parent);
  }

  @Override
  public void draw(ColorHex chcontext, double offsetX, double offsetY)
  {
    double cr = getCornerRadius();
    // Holds the border width, used as the stroke for the rounded outline and for all four square
    // edges.
    double maxCR = getBorderWidth();

    if (cr > 0.0D)
    {
      Paint fg = null;
      Object bg = null;

      if (!isTransparent())
      {
        fg = chcontext.createPaint(getBackgroundColor());
      }

      // A transparent box sets a null paint for the rounded draw, and the previous paint is
      // restored afterwards.
      Paint old = chcontext.setPaint(fg);

      chcontext.drawRoundRect(offsetX, offsetY, offsetX + width, offsetY + height, cr, cr, maxCR, getBorderColor());

      chcontext.setPaint(old);
    }
    else
    {
      if (!isTransparent())
      {
        chcontext.fillRect(offsetX, offsetY, width, height, getBackgroundColor());
      }

      chcontext.drawBorder(1, offsetX, offsetY, width, height, maxCR,
        maxCR, maxCR, maxCR, getBorderColor());
    }
  }

  @Override
  public void write(CJDataOutputStream output, int version)
  {
    super.write(output, version);

    // The double is narrowed to float, so a radius read back can lose precision.
    OZ.writeFloatValue(output, (float)getCornerRadius());
  }

  public void setCornerRadius(double radius)
  {
    properties = properties.withDouble(2228993, radius);
  }

  public double getCornerRadius()
  {
    return properties.getDouble(2228993);
  }
}
