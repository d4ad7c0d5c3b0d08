/*
 * Models one option of a named option group on a form: the enabled flag is its checked state, and
 * the group name plus index pick its selection binding in the report. Each setter stores a new map
 * returned by properties.with. getBinding finds the index-th report binding whose group name
 * equals this option's name and caches it until setName or setIndex clears the cache; updateValue
 * can move the index and cache for array field paths. The stream constructor reads settings by
 * version, write emits the newest layout, and drawField paints the fill, text and mark between two
 * optional draw events.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.CaretPosition;
import oz.Context;
import oz.OZ;
import oz.ObjectList;
import oz.StringHolder;
import oz.cframework.cp.io.Environment;
import oz.client.event.Event;
import oz.client.font.ColorHex;
import oz.client.util.CJOZAttributeList;
import oz.client.util.ShapePainter;

public class Field extends FormInputShape
{

/**
 * These defaults match the fallbacks the stream constructor uses for older versions.
 */
public Field(Document doc)
{
    super(doc);
    setShapeType(52);
    setKind(21);
    setName("Group1");
    setIndex(0);
    setEnabled(false);
    setText("");
    setAlignment(0);
    setVerticalAlignment(0);
    setColor(OZ.rgb(64, 64, 64));
    setFontSize(9D);
    setLineWidth(0.5D);
    setBorderColor(OZ.rgb(0, 0, 0));
    setBackgroundColor(OZ.rgb(255, 255, 255));
    setBorderWidth(0);
}

public Field(Field field, Document doc)
{
    super(field, doc);
    // The copy looks up its binding again in its own document's report.
    cacheValid = false;
    cachedBinding = null;
}

public Field(Document doc, CJDataInputStream dataInput, int version)
{
    this(doc, dataInput, version, null);
}

/**
 * With no context, settings are read in the order write uses, each group only from the version
 * that added it, with defaults otherwise. For example, a version 6040 stream supplies name,
 * enabled, text, the alignment-to-line-width block and border colour, while border width,
 * background and index fall back to 0, white and 0.
 */
public Field(Document doc, CJDataInputStream dataInput, int version, Context context)
{
    super(doc, dataInput, version, context);
    try {
        cacheValid = false;
        if(context == null) {
            setName(dataInput.readString());
            setEnabled(dataInput.readBoolean());
            // This property is read only from streams of version 5037 through 6002, and write does
            // not write it.
            if(version >= 5037 && version < 6003) properties = properties.with(2229766, dataInput.readUTF2());
            if(version >= 5051) properties = properties.with(2229777, dataInput.readUTF2());
            else  properties = properties.with(2229777, "");
            if(version >= 6015) {
                setAlignment(dataInput.readInt());
                setVerticalAlignment(dataInput.readInt());
                setColor(OZ.decodeColor(dataInput.readInt()));
                setFontSize(OZ.readFloat(dataInput));
                setLineWidth(OZ.readFloat(dataInput));
            } else  {
                setAlignment(0);
                setVerticalAlignment(0);
                setColor(OZ.rgb(64, 64, 64));
                setFontSize(9D);
                setLineWidth(0.5D);
            }
            if(version >= 6033) setBorderColor(OZ.decodeColor(dataInput.readInt()));
            else setBorderColor(OZ.rgb(0, 0, 0));
            if(version >= 6041) setBorderWidth(dataInput.readInt());
            else setBorderWidth(0);
            if(version >= 6055) setBackgroundColor(OZ.decodeColor(dataInput.readInt()));
            else setBackgroundColor(OZ.rgb(255, 255, 255));
            if(version >= 6081) setIndex(dataInput.readInt());
            else setIndex(0);
        } else {
            // The superclass has already filled properties from the context, so only properties
            // still missing get the constructor defaults.
            if(!properties.has(2229777)) properties = properties.with(2229777, "");
            if(!properties.has(2229811)) setAlignment(0);
            if(!properties.has(2229814)) setVerticalAlignment(0);
            if(!properties.has(2229813)) setColor(OZ.rgb(64, 64, 64));
            if(!properties.has(2229815)) setFontSize(9D);
            if(!properties.has(2229812)) setLineWidth(0.5D);
            if(!properties.has(2229840)) setBorderColor(OZ.rgb(0, 0, 0));
            if(!properties.has(2229842)) setBorderWidth(0);
            if(!properties.has(2229847)) setBackgroundColor(OZ.rgb(255, 255, 255));
            if(!properties.has(2229570)) setIndex(0);
        }
    } catch(Throwable thrown) {
        // Any failure, including a checked stream exception, leaves the constructor unchecked
        // through sneakyThrow.
        throw sneakyThrow(thrown);
    }
}

@Override
public ShapeNode copy(Document doc)
{
	// prepareCopy runs on the source before the copy constructor reads it.
	prepareCopy();
	return new Field(this, doc);
}

@Override
public void write(CJDataOutputStream cjdataoutputstream, int i)
{
	try {
		// These fields follow the superclass data in the order the stream constructor reads them
		// from version 6081 on. The version argument goes only to the superclass, so this part is
		// always written in full. Font size and line width are narrowed to float.
		super.write(cjdataoutputstream, i);
		cjdataoutputstream.writeString(getName());
		cjdataoutputstream.writeBoolean(getEnabled());
		cjdataoutputstream.writeUTF2(properties.getString(2229777));
		cjdataoutputstream.writeInt(getAlignment());
		cjdataoutputstream.writeInt(getVerticalAlignment());
		cjdataoutputstream.writeInt(OZ.encodeColor(getColor()));
		OZ.writeFloat(cjdataoutputstream, (float)getFontSize());
		OZ.writeFloat(cjdataoutputstream, (float)getLineWidth());
		cjdataoutputstream.writeInt(OZ.encodeColor(getBorderColor()));
		cjdataoutputstream.writeInt(getBorderWidth());
		cjdataoutputstream.writeInt(OZ.encodeColor(getBackgroundColor()));
		cjdataoutputstream.writeInt(getIndex());
	} catch(Throwable thrown) {
		throw sneakyThrow(thrown);
	}
}

@Override
public String getDisplayText()
{
	// An enabled option shows its binding's label, or its group name when no binding is found.
	if(!getEnabled())
		return "";
	ShapeSelection ozshapeselection = getBinding();
	if(ozshapeselection == null)
		return getName();
	else
		return ozshapeselection.getLabel();
}

@Override
public String getEmptyName()
{
	// A disabled option gives an empty string; otherwise its own text is used, or the default text
	// when its text is empty.
	if(!getEnabled())
		return "";
	if(getText().length() != 0)
		return getText();
	else
		return getDefaultText();
}

@Override
public boolean isActive()
{
	// An option with no binding counts as active; a found binding decides through isValid.
	if(!getEnabled())
		return false;
	ShapeSelection ozshapeselection = getBinding();
	if(ozshapeselection == null)
		return true;
	else
		return ozshapeselection.isValid();
}

@Override
public void paint(ColorHex colorhex, double x, double y)
{
	// Only colorhex modes 2 and 3 draw anything; with a border, the background is filled before
	// the field.
	if(colorhex.mode != 2 && colorhex.mode != 3)
		return;
	if(getBorder() != null)
		paintBackground(colorhex, x, y);
	drawField(colorhex, true, x, y);
}

@Override
public void paintContent(ColorHex colorhex, double x, double y)
{
	if(colorhex.mode != 2 && colorhex.mode != 3)
		return;
	else
		drawField(colorhex, true, x, y);
}

public void drawField(ColorHex colorhex, boolean flag, double x, double y)
{
	// With a border, paintBackground does the fill instead, so paintContent alone draws no fill in
	// that case.
	if(getBorder() == null && !isTransparent())
	{
		double w = width;
		double h = height;
		colorhex.fillRect(x, y, w, h, getFillColor());
	}
	Object obj = null;
	// Each draw event runs between a save and a restore of the graphics state, so its state
	// changes are undone before the text is drawn. The restore is skipped when the save returns
	// null.
	if(properties.has(2229769))
	{
		obj = saveGraphicsState(colorhex, x, y);
		runDrawEvent(2229769, colorhex, x, y);
		if(obj != null)
		{
			restoreGraphicsState(obj, colorhex);
		}
	}
	double left = getPaddingLeft();
	double top = getPaddingTop();
	double right = getPaddingRight();
	double bottom = getPaddingBottom();
	// Each side adds half the width of one brush plus its margin: hover brush on the left, default
	// on top, disabled on the right and pressed on the bottom. The inner box below is shrunk by
	// the same amounts.
	if(getBorder() != null)
	{
		left += getHoverBrush().getWidth() / 2D + getMarginLeft();
		top += getDefaultBrush().getWidth() / 2D + getMarginTop();
		right += getDisabledBrush().getWidth() / 2D + getMarginRight();
		bottom += getPressedBrush().getWidth() / 2D + getMarginBottom();
	}
	// Reserves room for the mark: alignment 0 adds fontSize + 5 on the left and alignment 2 adds
	// it on the right, so font 9 gives 14; other alignments add nothing.
	switch(getAlignment())
	{
	case 0:
		left += getFontSize() + 5D;
		break;

	case 2:
		right += getFontSize() + 5D;
		break;
	}
	// flag selects the foreground colour or grey; paint and paintContent always pass true.
	drawText(colorhex, x, y, left, top, right, bottom, flag ? getForegroundColor() : OZ.rgb(160, 160, 160));
	double innerX = x;
	double innerY = y;
	double innerWidth = width;
	double innerHeight = height;
	if(getBorder() != null)
	{
		innerX = innerX + getHoverBrush().getWidth() / 2D + getMarginLeft();
		innerY = innerY + getDefaultBrush().getWidth() / 2D + getMarginTop();
		innerWidth = innerWidth - getHoverBrush().getWidth() / 2D - getDisabledBrush().getWidth()
				/ 2D - getMarginLeft() - getMarginRight();
		innerHeight = innerHeight - getDefaultBrush().getWidth() / 2D - getPressedBrush().getWidth()
				/ 2D - getMarginTop() - getMarginBottom();
	}
	// The mark is framed under the same test getStyle reports. Its x is innerX + 1 for alignment
	// 0, innerX + (innerWidth - fontSize) / 2 for 1, and innerX + innerWidth - fontSize - 1 for 2;
	// with innerWidth 100 and font 9 that gives offsets 1, 45.5 and 90. Any other alignment draws
	// no mark.
	if(Environment.s_beForm && getBorderWidth() != 0)
	{
		switch(getAlignment())
		{
		case 0:
			ShapePainter.paintFramed(this, colorhex, innerX + 1.0D, innerY, innerHeight, flag);
			break;

		case 1:
			ShapePainter.paintFramed(this, colorhex, innerX + (innerWidth - getFontSize()) / 2D, innerY, innerHeight, flag);
			break;

		case 2:
			ShapePainter.paintFramed(this, colorhex, innerX + (innerWidth - getFontSize()) - 1.0D, innerY, innerHeight, flag);
			break;

		default:
			break;
		}
	}
	else{
		switch(getAlignment())
		{
		case 0:
			ShapePainter.paintPlain(this, colorhex, innerX + 1.0D, innerY, innerHeight, flag);
			break;

		case 1:
			ShapePainter.paintPlain(this, colorhex, innerX + (innerWidth - getFontSize()) / 2D, innerY, innerHeight, flag);
			break;

		case 2:
			ShapePainter.paintPlain(this, colorhex, innerX + (innerWidth - getFontSize()) - 1.0D, innerY, innerHeight, flag);
			break;
		}	
	}
	if(properties.has(2229770))
	{
		obj = saveGraphicsState(colorhex, x, y);
		runDrawEvent(2229770, colorhex, x, y);
		if(obj != null)
		{
			restoreGraphicsState(obj, colorhex);
		}
	}
}

@Override
public void paintBackground(ColorHex colorhex, double x, double y)
{
	// Fills only when there is a border and the shape is not transparent; drawField handles the
	// case without a border.
	if(getBorder() == null)
		return;
	if(!isTransparent())
	{
		double w = width;
		double h = height;
		colorhex.fillRect(x, y, w, h, getFillColor());
	}
}

public boolean matchesNameAndIndex(String s, int i)
{
	// Both name and index must match; a null s throws NullPointerException.
	if(s.equals(getName()) && i == getIndex())
		return true;
	else
		return false;
}

public void setEnabledAndNotify(boolean flag, boolean flag1)
{
	boolean wasEnabled = getEnabled();
	setEnabled(flag);
	// Notifications go out only on a real change, so setting the same value again notifies nobody.
	// flag1 is passed unchanged to both the value-changed event and the binding.
	if(wasEnabled != getEnabled())
	{
		if(group != null)
			group.setModified(true);
		fireValueChanged(flag1);
		ShapeSelection ozshapeselection = getBinding();
		if(ozshapeselection != null)
			ozshapeselection.notifyChanged(flag1);
	}
}

public String getName()
{
	return properties.getString(2229569);
}

public void setName(String s)
{
	// The name selects the binding, so changing it drops the cached one.
	properties = properties.with(2229569, s);
	cacheValid = false;
	cachedBinding = null;
}

public int getIndex()
{
	return properties.getInt(2229570);
}

public void setIndex(int i)
{
	// The index picks which of the group's bindings is used, so the cache is dropped.
	properties = properties.with(2229570, i);
	cacheValid = false;
	cachedBinding = null;
}

public void setEnabled(boolean flag)
{
	properties = properties.with(2229537, flag);
}

public boolean getEnabled()
{
	return properties.getBoolean(2229537);
}

public boolean setText(String s)
{
	properties = properties.with(2229777, s);
	// Always returns true.
	return true;
}

public String getText()
{
	return properties.getString(2229777);
}

/** The form-data key: the group's key and the option's index, so that each option of a group writes its own y or n. */
@Override
public String getShapeKey()
{
	return super.getShapeKey() + "." + getIndex();
}

@Override
public void appendAttributes(CJOZAttributeList cjozattributelist, int i)
{
	// Writes y when enabled and n otherwise, under the versioned name for i.
	cjozattributelist.putN(getVersionedName(i), getEnabled() ? "y" : "n");
}

@Override
public void writeAttributes(CJOZAttributeList cjozattributelist, int i)
{
	StringHolder stringholder = new StringHolder("");
	// Only y or n change the state; a missing entry or any other value leaves it unchanged.
	if(cjozattributelist.getN(getVersionedName(i), stringholder))
		if(((String)stringholder.value).equals("y"))
			setEnabled(true);
		else
		if(((String)stringholder.value).equals("n"))
			setEnabled(false);
}

@Override
public void setCaption(String s)
{
	// Checks the option when the caption equals its text, or its default text if its text is
	// empty, and unchecks it otherwise.
	if(!OZ.isEmpty(getText()))
		setEnabled(getText().equals(s));
	else
		setEnabled(getDefaultText().equals(s));
}

public void setAlignment(int i)
{
	properties = properties.with(2229811, i);
}

public int getAlignment()
{
	return properties.getInt(2229811);
}

public void setVerticalAlignment(int i)
{
	properties = properties.with(2229814, i);
}

public int getVerticalAlignment()
{
	return properties.getInt(2229814);
}

public void setColor(int i)
{
	properties = properties.withColor(2229813, i);
}

public int getColor()
{
	return properties.getColor(2229813);
}

public void setFontSize(double d)
{
	properties = properties.with(2229815, d);
}

public void setBackgroundColor(int i)
{
	properties = properties.withColor(2229847, i);
}

public int getBackgroundColor()
{
	return properties.getColor(2229847);
}

public double getFontSize()
{
	return properties.getDouble(2229815);
}

public void setLineWidth(double d)
{
	properties = properties.with(2229812, d);
}

public double getLineWidth()
{
	return properties.getDouble(2229812);
}

public void setBorderColor(int i)
{
	properties = properties.withColor(2229840, i);
}

public int getBorderColor()
{
	return properties.getColor(2229840);
}

public void setBorderWidth(int i)
{
	properties = properties.with(2229842, i);
}

public int getBorderWidth()
{
	return properties.getInt(2229842);
}

@Override
public String getToolTipText(double x, double y)
{
	String s = getToolTip();
	// Falls back to the binding's tooltip only in the form environment and only when the option
	// has no tooltip of its own. Otherwise its own tooltip, possibly empty, is returned.
	if(OZ.isEmpty(s) && Environment.s_beForm)
	{
		ShapeSelection ozshapeselection = getBinding();
		if(ozshapeselection != null)
			return ozshapeselection.getToolTip();
	}
	return s;
}

@Override
protected void updateValue()
{
	super.updateValue();
	// Only the option with index 0 rebinds, and only if its binding's path contains [] after
	// position 0.
	if(getIndex() != 0)
		return;
	String name = getName();
	ShapeSelection ozshapeselection = findBinding(name, 0);
	if(ozshapeselection == null)
		return;
	String path = ozshapeselection.getFieldPath();
	if(path.lastIndexOf("[]") <= 0)
		return;
	CaretPosition caretposition = new CaretPosition(0);
	Event event = resolveBoundEvent(caretposition);
	if(event == null)
		return;
	// formatArrayIndices fills in the indices from the event and caret position; if the path comes
	// back unchanged, there is nothing to rebind.
	String resolvedPath = formatArrayIndices(path, event, caretposition);
	if(resolvedPath.equals(path))
		return;
	// i counts this group's bindings in report order, so on a match it equals that binding's index
	// within the group.
	ObjectList objectlist = report.getBindings();
	int i = 0;
	for(int j = 0; j < objectlist.size(); j++)
	{
		ShapeSelection ozshapeselection1 = (ShapeSelection)objectlist.get(j);
		if(ozshapeselection1.getGroupName().equals(name))
		{
			if(ozshapeselection1.getFieldPath().equals(resolvedPath))
			{
				// setIndex clears the cache, so the cache has to be set after it.
				setIndex(i);
				cacheValid = true;
				cachedBinding = ozshapeselection1;
				return;
			}
			i++;
		}
	}

	// With no match, the group's first binding is cloned with the resolved path and appended. i
	// then equals the number of group bindings before the clone, which is the index findBinding
	// will give it; for example, with two group bindings the clone gets index 2.
	ShapeSelection ozshapeselection2 = (ShapeSelection)ozshapeselection.cloneNode();
	ozshapeselection2.setFieldPath(resolvedPath);
	report.getBindings().add(ozshapeselection2);
	setIndex(i);
	cacheValid = true;
	cachedBinding = ozshapeselection2;
}

public ShapeSelection getBinding()
{
	// A null result is cached as well, so a missing binding is not searched for again until
	// setName, setIndex or a copy clears the cache.
	if(cacheValid) {
        return cachedBinding;
    } else{
        cacheValid = true;
        cachedBinding = findBinding(getName(), getIndex());
        return cachedBinding;
    }
}

private ShapeSelection findBinding(String s, int i)
{
	// An empty name never matches any binding.
	if(OZ.isEmpty(s))
		return null;
	int j = 0;
	ObjectList objectlist = report.getBindings();
	// Returns the i-th binding, counting from 0, among those whose group name equals s. For
	// example, with bindings of groups A, B, A, name A with index 1 gives the third entry.
	for(int k = 0; k < objectlist.size(); k++) {
        ShapeSelection ozshapeselection = (ShapeSelection)objectlist.get(k);
        if(ozshapeselection.getGroupName().equals(s)) {
            if(j == i) {
                return ozshapeselection;
            }
			j++;
        }
    }

	return null;
}

// rethrows checked stream exceptions without declaring them
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
{
	// The cast to the type parameter is not checked at run time, so the original Throwable is
	// thrown as is. The RuntimeException return type only lets callers write throw
	// sneakyThrow(...).
	throw (T) thrown;
}

/**
 * True while cachedBinding holds the lookup for the current name and index; false makes getBinding
 * search again.
 */
private boolean cacheValid;
private ShapeSelection cachedBinding;

/** The definition's GROUPNAME and INDEX place the option in its group. */
@Override
public void setAttribute(String attr, String value)
{
	// The superclass sees the attribute first; INDEX is parsed with OZ.parseInt.
	super.setAttribute(attr, value);
	if(attr.equals("GROUPNAME"))
		setName(value);
	else if(attr.equals("INDEX"))
		setIndex(OZ.parseInt(value));
}

/** 1: the mark is drawn framed (as the paint code picks it), 0 plain. */
public int getStyle()
{
	return Environment.s_beForm && getBorderWidth() != 0 ? 1 : 0;
}
}
