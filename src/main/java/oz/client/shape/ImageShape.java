/*
 * Form shape whose value, held in data, is empty, an inline ink drawing marked by the
 * "data:image/ozvp;" prefix, or an image source resolved through the document's resources. Its
 * other settings live in props, which is replaced on every change by the result of with or
 * withRgb. write emits data and then every setting in one fixed order, which the stream
 * constructor reads back, skipping fields older versions lack. drawContentFull paints fill,
 * content and border in that order, and encodeImage renders ink into a PNG or BMP data URL.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.IORuntimeException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

import oz.Context;
import oz.OZ;
import oz.StringHolder;
import oz.cframework.cp.io.Environment;
import oz.Bounds;
import oz.client.Pen;
import oz.client.Picture2;
import oz.client.font.ColorHex;
import oz.client.util.CJOZAttributeList;
import oz.common.ink.InkDecoder;
import oz.common.ink.InkGraphics;
import oz.common.ink.InkSink;

public class ImageShape extends FormInputShape {
	private String data;

	/**
	 * A new shape starts with empty data, title, caption and custom data, a 450 by 400 target
	 * size, quality 2 and full opacity.
	 */
	public ImageShape(Document d) {
		super(d);
		setAnchorStyle(57);
		setPadding(20);
		data = "";

		props = props.with(2229771, "");
		setTargetWidth(450);
		setTargetHeight(400);
		setQuality(2);
		setOpacity(1.0);
		setRotation(OZ.rgb(0,0,0));
		setTitle("");
		setCaption3("");
		setInsetRight(0);
		setInsetLeft(0);
		setInsetBottom(0);
		setInsetTop(0);
		setCustomData("");
	}

	public ImageShape(ImageShape copy, Document doc) {
		super(copy,doc);
		// The copy does not take the source's data; it starts empty.
		this.data = "";
	}

	public ImageShape(Document doc, CJDataInputStream dis, int version) {
			this(doc,dis,version,null);
	}
	/**
	 * Without a Context, every setting comes from the stream in the order write uses. With one,
	 * only data is read, and any setting absent from props gets its default.
	 */
	public ImageShape(Document doc, CJDataInputStream dis, int version, Context c) {
		super(doc,dis,version,c);
		try {
			data = dis.readString();
			if (c == null) {
				props = props.with(2229771, dis.readUTF());
				// Streams below version 6001 carry no target size or quality, so defaults are
				// used; the later version checks work the same way for their own fields.
				if (version >= 6001) {
					setTargetWidth(dis.readInt());
					setTargetHeight(dis.readInt());
					setQuality(dis.readInt());
				} else {
					// default values
					setTargetWidth(450);
					setTargetHeight(400);
					setQuality(2);
				}
				if (version >= 6017) {
					setOpacity(OZ.readFloat(dis));
				} else {
					setOpacity(1.0);
				}
				if (version >= 6021) {
					props = props.with(2229817, dis.readUTF());
					props = props.with(2229824, dis.readUTF());
					setInsetLeft(OZ.readFloat(dis));
					setInsetTop(OZ.readFloat(dis));
					setInsetRight(OZ.readFloat(dis));
					setInsetBottom(OZ.readFloat(dis));
				} else {
					props = props.with(2229817, "");
					props = props.with(2229824, "");
					setInsetLeft(0);
					setInsetTop(0);
					setInsetRight(0);
					setInsetBottom(0);
				}
				if (version >= 6025) {
					setCustomData(dis.readString());
				} else {
					setCustomData("");
				}
				if (version >= 6065) {
					setRotation(OZ.intToColor(dis.readInt()));
				} else {
					setRotation(OZ.rgb(0,0,0));
				}
			} else {
				// Each default is applied only when its key is missing, so values already present
				// in props are kept.
				if (!props.has(2229817)) {
					props = props.with(2229817, "");
				}
				if (!props.has(2229824)) {
					props = props.with(2229824, "");
				}
				if (!props.has(2229794)) {
					setTargetWidth(450);
				}
				if (!props.has(2229795)) {
					setTargetHeight(400);
				}
				if (!props.has(2229796)) {
					setQuality(2);
				}
				if (!props.has(2229816)) {
					setOpacity(1.0);
				}
				if (!props.has(2229828)) {
					setInsetLeft(0);
				}
				if (!props.has(2229830)) {
					setInsetTop(0);
				}
				if (!props.has(2229827)) {
					setInsetRight(0);
				}
				if (!props.has(2229829)) {
					setInsetBottom(0);
				}
				if (!props.has(2229831)) {
					props = props.with(2229831, "");
				}
				if (!props.has(2229849)) {
					setRotation(OZ.rgb(0,0,0));
				}
			}
		} catch (Throwable ex) {
			// The original exception is thrown as it is, whether checked or not.
			throw rethrowUnchecked(ex);
		}
	}

	@Override
	public Shape2 copy(Document doc) {
		onUserInput();
		return new ImageShape(this, doc);
	}

	@Override
	public void write(CJDataOutputStream dos, int version) {
		try {
			// Field order here must match the Context-free stream constructor, and every field is
			// written whatever the version argument.
			super.write(dos,version);
			dos.writeString(data);
			dos.writeUTF(props.getString(2229771));
			dos.writeInt(getTargetWidth());
			dos.writeInt(getTargetHeight());
			dos.writeInt(getQuality());
			OZ.writeFloat(dos, (float)getOpacity());
			dos.writeUTF(props.getString(2229817));
			dos.writeUTF(props.getString(2229824));
			OZ.writeFloat(dos, (float)getInsetLeft());
			OZ.writeFloat(dos, (float)getInsetTop());
			OZ.writeFloat(dos, (float)getInsetRight());
			OZ.writeFloat(dos, (float)getInsetBottom());
			dos.writeString(getCustomData());
			dos.writeInt(OZ.colorToInt(getRotation()));
		} catch (Throwable ex) {
			throw rethrowUnchecked(ex);
		}
	}

	@Override
	@lombok.SneakyThrows
	public void writeWithContext(CJDataOutputStream dos,Context context,int version) {
		super.writeWithContext(dos,context,version);
		// Only data follows the superclass part, which matches what the Context constructor reads.
		dos.writeString(data);
	}

	@Override
	public String getDisplayText() {
		return getDefaultDisplayText();
	}

	@Override
	public String getEmptyName() {
		// With data present, the title is preferred and data itself is the fallback; with no data,
		// the caption is returned.
		if (!OZ.isEmpty(data)) {
			String name = getTitle();
			if (OZ.isEmpty(name)) {
				name = data;
			}
			return name;
		} else {
			return getCaption();
		}
	}

	@Override
	public void setHelpText(String path) {
		// Replaces the value with no change notice; setDataAndRefresh adds the notice on top of
		// this.
		this.data = path;
	}

	@Override
	public String getStyleName() {
		return data;
	}

    @Override
    public void drawShape(ColorHex hex, double xD, double yD) {
        // Only canvas types 2 and 3 are painted; other canvases draw nothing.
        if(hex.canvasType == 2 || hex.canvasType == 3) {
            if (getBorderStyle()!=null) {
                drawBackground(hex, xD,yD);
            }

            // No buffer and zero size reductions are passed, so the full shape area is used and
            // data decides the content.
            drawContent(hex, true, xD,yD,null,0,0,false);
         }
    }

		@Override
		public void onDrag(ColorHex hex, double xD, double yD) {
        if(hex.canvasType == 2 || hex.canvasType == 3) {
            drawContent(hex, true, xD,yD,null,0,0,false);
         }
  }

	/**
	 * Same as drawContentFull with forFlash false.
	 */
	public void drawContent(ColorHex hex, boolean border, double xD, double yD, oz.common.ink.InkBuffer buffer, double imgWidth, double imgHeight,boolean editable) {
		drawContentFull(hex,border,xD,yD,buffer,imgWidth,imgHeight,editable,false);
	}

	public void drawContentFull(ColorHex hex, boolean border, double xD, double yD, oz.common.ink.InkBuffer buffer, double imgWidth, double imgHeight,boolean editable,boolean forFlash) {
		final int DRAW_BORDER_OFF = 0;
		final int DRAW_BORDER_ON = 1;
		final int DRAW_BORDER = DRAW_BORDER_ON;
		if (DRAW_BORDER == DRAW_BORDER_OFF && OZ.isEmpty(data)) {
			if (!isTransparent())
			ScriptButton.paintLabel(this,hex,xD,yD);
		} else {
			// Alpha is compared against 255 as opaque, and zero skips the fill entirely.
			int opacity = getFillAlpha();
	    if (getBorderStyle() == null && !isTransparent() && opacity > 0) {
	      int fillColor = getFillColor();
				// Any non-empty value, an editable draw or a forFlash draw forces a white fill
				// under the content.
				if (!OZ.isEmpty(data))
					fillColor = OZ.rgb(255,255,255);
				if (editable || forFlash)
					fillColor = OZ.rgb(255,255,255);
				boolean drawnWithAlpha = false;
				if (255 > opacity) {
					if (document.noAlphaBlending) {
						// Without alpha blending, the colour is moved toward white instead: each
						// channel gains (255 - channel) * (255 - alpha) / 255, so red 0 at alpha
						// 128 becomes 127.
						fillColor = OZ.rgb(OZ.red(fillColor) + (int) ((255-OZ.red(fillColor))*(255-opacity)/255.0), OZ.green(fillColor) + (int) ((255-OZ.green(fillColor))*(255-opacity)/255.0), OZ.blue(fillColor) + (int) ((255-OZ.blue(fillColor))*(255-opacity)/255.0));
					} else {
						drawnWithAlpha = hex.fillRectAlpha(xD,yD,width - imgWidth, height - imgHeight, fillColor,opacity,this);
					}
				}
				// Also covers fillRectAlpha returning false, which falls back to an opaque fill.
				if (!drawnWithAlpha) {
					hex.fillRect(xD,yD,width - imgWidth, height - imgHeight, fillColor);
				}
			}
		}
		if (OZ.isEmpty(data)) {
			if (!editable) {
				ScriptButton.paintFrame(this,hex,border,xD,yD);
			}
		} else {
			// A supplied buffer is drawn in place of whatever data holds, as long as data is not
			// empty.
			if (buffer != null) {
				Bounds saved = hex.setClip(new oz.Bounds(xD, yD, xD+width, yD+height)); //set the clipping bounds for this shape
				InkGraphics gc = new InkGraphics(hex, 0.0F,0.0F,1.0F,1.0F);
				InkRenderer gr = new InkRenderer(gc, (float) xD, (float) yD, (float) width, (float) height, (float) getOpacity(),getRotation());
				gr.setAccelerated(false);
				oz.common.ink.InkSerializer.replay(buffer.strokes,gr);
				gr.finish();
				hex.setClip(saved); //restore original clip region
			} else {
				String prefix = "data:image/ozvp;";
				// The check needs at least one character after the 16-character prefix. Everything
				// up to the first colon after the prefix is dropped, so "data:image/ozvp;k:ABC"
				// decodes "ABC", and with no colon the whole rest is decoded.
				if (data.length() > 16 && data.substring(0, 16).equals(prefix)) {
					String base64Data = data.substring(prefix.length());
					base64Data = base64Data.substring(base64Data.indexOf(":") + 1);
					oz.common.ink.InkBuffer inkBuffer = new oz.common.ink.InkBuffer(false);
					InkSink sink = new InkSink(inkBuffer);
					InkDecoder decoder = new InkDecoder(base64Data);
					decoder.setSink(sink);
					// Nothing is drawn when decoding fails or the shape has zero width or height.
					if (decoder.decode(false) && width != 0 && height != 0) {
						Bounds saved = hex.setClip(new oz.Bounds(xD, yD, xD+width, yD+height)); //set the clipping bounds for this shape
						InkGraphics gc = new InkGraphics(hex, 0.0F,0.0F,1.0F,1.0F);
						InkRenderer gr = new InkRenderer(gc, (float) xD, (float) yD, (float) width, (float) height, (float) getOpacity(),getRotation());
						gr.setAccelerated(false);
						oz.common.ink.InkSerializer.replay(inkBuffer.strokes,gr);
						gr.finish();
						hex.setClip(saved); //restore original clip region
					}
			  } else {
					double imgX = xD;
					double imgY = yD;
					double imgW = getContentWidth();
					double imgH = getContentHeight();
					// Example: a hover brush 2 wide and a left margin of 3 move the picture 4 to
					// the right. Hover and disabled widths trim the width, and default and pressed
					// widths trim the height.
					if (getBorderStyle()!=null) {
						//pad to make room for the border
						imgX = imgX + getHoverBrush().getWidth()/2.0 + getMarginLeft();
	          imgY = imgY + getDefaultBrush().getWidth()/2.0 + getMarginTop();
						imgW = imgW - getHoverBrush().getWidth()/2.0 - getDisabledBrush().getWidth()/2.0 - getMarginLeft() - getMarginRight();
						imgH = imgH - getDefaultBrush().getWidth()/2.0 - getPressedBrush().getWidth()/2.0 - getMarginTop() - getMarginBottom();

					}
					// A new Picture2 is built on every draw from the document's resources and
					// image cache, with data as its source.
					Picture2 picture = new Picture2(document.getResources(),document.getImageCache(),false,72,false);
					picture.setSource(data);
					hex.drawPicture(picture,imgX, imgY, imgW, imgH, 17);
			  }
			}
		}

		// Painted last, over the fill and content, and only for shapes that have no border style
		// and are not resizable.
		if (getBorderStyle() == null && !isResizable()) {
			if (!(DRAW_BORDER == DRAW_BORDER_OFF && OZ.isEmpty(data)) || isTransparent()) {
				hex.drawBorder(
					1, xD, yD, width - imgWidth, height - imgHeight,
					getHoverBrush(), getDefaultBrush(), getDisabledBrush(), getPressedBrush(),
					getLeftBorderStart(), getLeftBorderEnd(), getTopBorderStart(), getTopBorderEnd(), getRightBorderStart(), getRightBorderEnd(), getBottomBorderStart(), getBottomBorderEnd(),
					getBorderTop(), getBorderLeft(), getBorderRight(), getBorderBottom(),
					getCornerTopLeft(), getCornerTopRight(), getCornerBottomRight(), getCornerBottomLeft()
					);
			}
		}
	}

	@Override
	public void drawBackground(ColorHex hex, double xD,double yD) {
		// Shapes with no border style get no background here; drawContentFull paints their fill
		// instead.
		if (getBorderStyle()==null)
			return;
		final int DRAW_BORDER_OFF = 0;
		final int DRAW_BORDER_ON = 1;
		final int DRAW_BORDER = DRAW_BORDER_ON;
    if (DRAW_BORDER == DRAW_BORDER_OFF && OZ.isEmpty(data)) {
			if (!isTransparent())
			hex.fillRect(xD, yD, width, height, OZ.rgb(255,255,255));
			return;
    }

		super.drawBackground(hex,xD,yD);
	}

	@Override
	public void appendAttributes(CJOZAttributeList attribs,int version) {
		// Inline ink data and an empty value are exported as they are; any other value is resolved
		// as an image resource.
		if (data.length() == 0 || data.length() > 16 && data.substring(0, 16).equals("data:image/ozvp;")) {
			attribs.putN(getVersionedName(version), data);
		} else {
			attribs.putN(getVersionedName(version), document.getResources().resolve(data, "image"));
		}
	}

	@Override
	public void writeAttributes(CJOZAttributeList attribs,int version) {
    StringHolder hrefHolder = new StringHolder("");
    if (attribs.getN(getVersionedName(version), hrefHolder)) {
			// data changes only when the attribute is present; otherwise the current value is
			// kept.
			data = (String) hrefHolder.value;
    }
	}

	public void setTargetWidth(int width) {
		// Zero or negative sizes are ignored, and the previous value stays.
		if (width <= 0) return;
    props = props.with(2229794, width);
	}

	public int getTargetWidth() {
		return props.getInt(2229794);
	}

	public void setTargetHeight(int height) {
		if (height <= 0) return;
    props = props.with(2229795, height);
	}

	public int getTargetHeight() {
		return props.getInt(2229795);
	}


	public void setQuality(int quality) {
    props = props.with(2229796, quality);
	}

	public int getQuality() {
		return props.getInt(2229796);
	}

	public double getOpacity() {
		return props.getDouble(2229816);
	}

	public void setOpacity(double opacity) {
    props = props.with(2229816, opacity);
	}

	public int getRotation() {
		return props.getRgb(2229849);
	}

	public void setRotation(int rotation) {
    props = props.withRgb(2229849, rotation);
	}

	public void setDataAndRefresh(String newData, boolean hasFocus) {
		String oldData = this.data;
		setHelpText(newData);
		// Only when the value actually differs is the parent marked modified and, if
		// Environment.s_beForm is set, a value change fired.
		if (!oldData.equals(this.data)) {
			if (parent!=null)
				parent.setModified(true);
			if (Environment.s_beForm)
				fireValueChanged(hasFocus);
		}
	}

	@Override
	public void setCaption(String value) {
		// Writes data, not the caption property: passing the current caption clears data, and any
		// other value becomes data.
		if (getCaption().equals(value)) {
			setHelpText("");
		} else {
			setHelpText(value);
		}
	}

	public String encodeImage(boolean dontUpscale) {
		String prefix = "data:image/ozvp;";
		// Non-ink values are returned unchanged. Ink that fails to decode, or a zero shape or
		// target size, gives an empty string.
		if (data.length() > 16 && data.substring(0, 16).equals(prefix)) {
			String base64Data = data.substring(prefix.length());
			base64Data = base64Data.substring(base64Data.indexOf(":") + 1);
			oz.common.ink.InkBuffer inkBuffer = new oz.common.ink.InkBuffer(false);
			InkSink sink = new InkSink(inkBuffer);
			InkDecoder decoder = new InkDecoder(base64Data);
			decoder.setSink(sink);
			if (decoder.decode(false) && width != 0 && height != 0 && getTargetWidth() != 0 && getTargetHeight() != 0) {
				double xD = 0;
				double yD = 0;
				double render_x = width;
				double render_y = height;
				double opacityScale = 1;
				int w = 0;
				int h = 0;
				// Example: a 200 by 100 shape with a 450 by 400 target gives scales 2.25 and 4.
				// The render height becomes 450*100/200 = 225, the drawing is centred (400-225)/2
				// = 87.5 down, and opacity is multiplied by the smaller scale, 2.25. Without
				// dontUpscale, the image takes the shape's size and opacity is unchanged.
				if (dontUpscale) {
					//alter scale and opacity to fit our default destination rectangle
					render_x = getTargetWidth();
                    render_y = getTargetHeight();
					double scaleXD = (double) getTargetWidth() / (double) width;
					double scaleYD = (double) getTargetHeight() / (double) height;
					opacityScale = OZ.min(scaleXD,scaleYD);
					//adjust scale for aspect ratio preservation and center
					if (scaleXD != scaleYD) {
						if (scaleXD > scaleYD) {
							double old = render_x;
							render_x = render_y*width/height;
							xD += (old-render_x)/2;
						} else {
							double old = render_y;
							render_y = render_x*height/width;
							yD += (old-render_y)/2;
						}
					}
					w = getTargetWidth();
					h = getTargetHeight();
				} else {
					//no scale or opacity adjustment
					w = (int) width;
					h = (int) height;
				}
				int imgType = BufferedImage.TYPE_INT_RGB;
				int quality = getQuality();
				// Quality bit 0x100 suppresses the white background, so quality 261 (256+5) gives
				// an ARGB image left unfilled.
				boolean paintBackground = (quality & 0x100) == 0;
				// Starts from the document setting and is forced on only for the one-bit qualities
				// below.
				boolean transparent = document.isTransparentBackground();
				// Qualities 1 and 17 give a one-bit image, 2 and 18 give grayscale, and unlisted
				// values give RGB.
				switch (quality) {
				default:
					imgType = BufferedImage.TYPE_INT_RGB;
					break;
				case 1:
				case 17:
					imgType = BufferedImage.TYPE_BYTE_BINARY;
					transparent = true;
					break;
				case 2:
				case 18:
					imgType = BufferedImage.TYPE_BYTE_GRAY;
					break;
				case 261: //256+5
					imgType = BufferedImage.TYPE_INT_ARGB;
					break;
				}
				BufferedImage img = new BufferedImage(w,h,imgType);
				Graphics2D g2 = img.createGraphics();
				g2.setColor(Color.WHITE);
				if (paintBackground) {
					g2.fillRect(0,0,w,h);
				}

				oz.client.font.ExportContext hex = new oz.client.font.ExportContext(g2, document.fontManager, transparent, document.isScaleImage(), document.printMode, document.getColorProfile(), 72, 1.0, null, 3);
				InkGraphics gc = new InkGraphics(hex, 0.0F,0.0F,1.0F,1.0F);

				// The ink covers render_x by render_y at offset xD, yD inside the w by h image, at
				// the shape's opacity times opacityScale.
				InkRenderer gr = new InkRenderer(gc, (float) xD, (float) yD, (float) render_x, (float) render_y, (float) (getOpacity()*opacityScale),getRotation());
				gr.setAccelerated(false);
				oz.common.ink.InkSerializer.replay(inkBuffer.strokes,gr);
				gr.finish();

				String retVal = "";
				String mime = "";
				String ext = "png";
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// This local array shadows the data field for the rest of the method.
				byte[] data = null;
				try {
					// Qualities 17 and 18 are encoded as BMP; all others are encoded as PNG.
					switch (quality) {
					case 17:
					case 18:
						mime = "image/bmp";
						// next() takes the first writer registered for the format; BMP is written
						// with no parameters, and PNG with the writer's defaults.
						ImageWriter writer = (ImageWriter)ImageIO.getImageWritersByFormatName("bmp").next();
						// Turning the cache off keeps ImageIO from using a temporary file while
						// writing to the in-memory stream.
						ImageIO.setUseCache(false);
						writer.setOutput(ImageIO.createImageOutputStream(stream));
						ImageWriteParam param = null;
						writer.write(null, new IIOImage(img, null, null), param);
						data = stream.toByteArray();
						break;
					default:
						mime = "image/png";
						ImageWriter writer2 = (ImageWriter)ImageIO.getImageWritersByFormatName("png").next();
						ImageWriteParam param2 = writer2.getDefaultWriteParam();
						ImageIO.setUseCache(false);
						writer2.setOutput(ImageIO.createImageOutputStream(stream));
						writer2.write(null, new IIOImage(img, null, null), param2);
						data = stream.toByteArray();
						break;
					}
				} catch (Throwable ex) {
				  // Any encoder failure is rethrown wrapped, while a failure while closing the
				  // stream is ignored.
				  throw new IORuntimeException(ex);
				} finally {
					if (stream!=null) {
						try {
							stream.close();
						} catch (Exception ex) {
						}
					}
				}
				// The result takes the form "data:image/png;base64," followed by the encoded
				// bytes. An Error while encoding leaves the empty string.
				if (data != null && data.length > 0) {
					//return base64 encoded data
					try {
						retVal = "data:"+mime+";base64,"+oz.util.Base64Codec.encode(data);
					} catch (Error ex) {
					}
				}
				return retVal;
			} else return "";
		} else {
			return data;
		}
	}

	// Shape2 data property methods
	@Override
	public Pen getDefaultBrush() {
		return (Pen)props.getObject(1179650);
	}

	@Override
	public Pen getHoverBrush() {
		return (Pen)props.getObject(1179649);
	}

	@Override
	public Pen getPressedBrush() {
		return (Pen)props.getObject(1179652);
	}

	@Override
	public Pen getDisabledBrush() {
		return (Pen)props.getObject(1179651);
	}

	@Override
	public int getBorderTop() {
		return props.getRgb(1179681);
	}

	@Override
	public int getBorderLeft() {
		return props.getRgb(1179683);
	}

	@Override
	public int getBorderRight() {
		return props.getRgb(1179682);
	}

	@Override
	public int getBorderBottom() {
		return props.getRgb(1179684);
	}

	@Override
	public int getLineCount() {
		return props.getInt(2162693);
	}

	@Override
	public boolean isResizable() {
		return props.getBoolean(1179654);
	}
	// end of shape data property methods

	public void setTitle(String title) {
		props = props.with(2229817, title);
	}

	public String getTitle() {
		return props.getString(2229817);
	}

	public void setCaption3(String caption3) {
		props = props.with(2229824, caption3);
	}

	public String getCaption() {
		return props.getString(2229824);
	}

	public void setInsetLeft(double value) {
		props = props.with(2229828, value);
	}

	public double getInsetLeft() {
		return props.getDouble(2229828);
	}

	public void setInsetTop(double value) {
		props = props.with(2229830, value);
	}

	public double getInsetTop() {
		return props.getDouble(2229830);
	}

	public void setInsetRight(double value) {
		props = props.with(2229827, value);
	}

	public double getInsetRight() {
		return props.getDouble(2229827);
	}

	public void setInsetBottom(double value) {
		props = props.with(2229829, value);
	}

	public double getInsetBottom() {
		return props.getDouble(2229829);
	}

	public String getCustomData() {
		return props.getString(2229831);
	}

	public void setCustomData(String value) {
		props = props.with(2229831, value);
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast is unchecked, so the original object is thrown as it is. The RuntimeException
		// return type is never produced; it only lets callers write throw before the call.
		throw (T) thrown;
	}

	/** Whether the pad shows its shape's look under the button. */
	public boolean isHighlighted() {
		return attrFlag("HIGHLIGHT", false);
	}
}
