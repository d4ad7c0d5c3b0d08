/*
 * Declares a text box contract on top of the chart title label. It covers copying, two
 * stream-writing forms, text and caption access, rotation, z-order, cell lookup and geometry
 * accessors.
 */
package oz.client.shape;

import common.io.CJDataOutputStream;

import oz.Context;
import oz.client.PathPoint;
import oz.client.font.ColorHex;

public interface TextBoxSpec extends oz.client.shape.chart.TitleLabel
{
  /**
   * duplicate takes no document, while copyFor names the target document and slide.
   */
  public TextBoxSpec duplicate();

  public TextBoxSpec copyFor(Document parent, Slide slide);

  public boolean setSelectable(boolean value);

  /**
   * saveTo takes only a stream and version, while saveCompact also takes a Context.
   */
  public void saveTo(CJDataOutputStream output, int version);

  public void saveCompact(CJDataOutputStream output, Context ctx, int version);

  public void setAngle(int angle);

  public int getAngle();

  public void setZOrder(int order);

  public void setFormulaText(String f);

  public boolean matchesText(String text);

  public String getStoredText();

  public void assignText(String text);

  public String getCaption();

  public void setCaption(String text);

  public PathPoint getCellAt(ColorHex chcontext, int index);

  public double getLeft();

  public double getTop();

  public double getWidth();

  public double getHeight();

  public void setLeft(double x);

  public void setTop(double y);

  public void setWidth(double borderWidth);

  public void setHeight(double height);

  public void setAlignment(int type);
}
