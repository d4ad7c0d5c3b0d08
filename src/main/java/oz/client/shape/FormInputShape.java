/*
 * Models a form input field on a text shape, keeping its value, tag, two boolean flags, script
 * strings, repeat count and step, style suffix, random input names and four margins in
 * `properties`; every setter replaces `properties` with the map returned by the put call. The
 * stream constructor reads the version-gated fields in the order `write` emits them, or, when a
 * Context is given, only fills in keys that are absent. The click, focus, kill-focus and
 * value-change methods run any stored script, then forward a named form event to the frame's
 * command manager or to FormEventBridge. Before refreshing or painting, `updateValue` rewrites
 * "[]" placeholders in the value with row indices taken from the enclosing data containers, and a
 * read-only document overrides the editing checks.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import oz.Bounds;
import oz.CaretPosition;
import oz.Context;
import oz.OZ;
import oz.ObjectList;
import oz.client.Pen;
import oz.client.event.Event;
import oz.client.font.ColorHex;
import oz.client.util.CJOZAttributeList;
import oz.cframework.cp.io.Environment;
import oz.viewer.bridge.FormEventBridge;
import oz.viewer.pane.ViewContext;

public class FormInputShape extends TextShape {
	/**
	 * One Pen shared by every instance, created on first use by getDefaultBrush and used only
	 * while a shape has no border style.
	 */
	private static Pen defaultBrush;
	/**
	 * Seeds every property with a default so the getters find a value for each key; the stream
	 * constructor applies the same defaults to fields that older versions do not carry.
	 */
	public FormInputShape(Document doc) {
		super(doc, false);

		setShapeType(50);

		setValue("");
		setTag("");
		setFlagA(true);
		setFlagB(true);

		properties = properties.putString(2229772,"");
		properties = properties.putString(2229766,"");
		properties = properties.putString(2229774,"");
		properties = properties.putString(2229775,"");

		setRepeatCount(0);
		setRepeatStep(0);
		setStyleNameSuffix("");
		setRandomInputNames("");
		setMarginLeft(0);
		setMarginTop(0);
		setMarginRight(0);
		setMarginBottom(0);
	}

	public FormInputShape(FormInputShape shape, Document doc) {
		super(shape, doc);
	}

	public FormInputShape(Document doc, CJDataInputStream stream, int version) {
		this(doc, stream, version, null);
	}

	/**
	 * With a null ctx the fields are read from the stream in the exact order write produces them,
	 * and each field newer than `version` gets its constructor default instead of a read.
	 */
	public FormInputShape(Document doc, CJDataInputStream stream,
			int version, Context ctx) {
		super(doc, stream, version, ctx);

		try {
		// Runs on both paths, so the tag is never restored from a stream and always starts empty.
		setTag("");
		if (ctx == null) {
			if (version >= 5051)
				properties = properties.putString(2229776,stream.readUTF());
			else
				properties = properties.putString(2229776,"");

			if (version >= 6001) {
				setFlagA(stream.readBoolean());
				properties = properties.putString(2229772,stream.readUTF());
			} else {
				setFlagA(true);
				properties = properties.putString(2229772,"");
			}
			if (version >= 6003) {
				properties = properties.putString(2229766,stream.readUTF());
			} else
				properties = properties.putString(2229766,"");

			if (version >= 6011)
				setFlagB(stream.readBoolean());
			else
				setFlagB(true);

			if (version >= 6057)
				setRepeatCount(stream.readInt());
			else
				setRepeatCount(0);
			if (version >= 6057)
				setRepeatStep(stream.readInt());
			else
				setRepeatStep(0);
			if (version >= 6077) {
				setStyleNameSuffix(stream.readUTF());
				setRandomInputNames(stream.readUTF());
			} else {
				setStyleNameSuffix("");
				setRandomInputNames("");
			}
			if (version >= 6083) {
				properties = properties.putString(2229774,stream.readUTF());
				properties = properties.putString(2229775,stream.readUTF());
			} else {
				properties = properties.putString(2229774,"");
				properties = properties.putString(2229775,"");
			}
			if (version >= 6087) {
				setMarginLeft(OZ.readFloat(stream));
				setMarginTop(OZ.readFloat(stream));
				setMarginRight(OZ.readFloat(stream));
				setMarginBottom(OZ.readFloat(stream));
			} else {
				setMarginLeft(0);
				setMarginTop(0);
				setMarginRight(0);
				setMarginBottom(0);
			}
		} else {
			// With a Context nothing more is read here; only keys still missing from properties
			// get defaults, so any value already present is kept.
			if (!properties.contains(2229776))
				properties = properties.putString(2229776,"");

			if (!properties.contains(2229797))
				setFlagA(true);

			if (!properties.contains(2229772))
				properties = properties.putString(2229772,"");

			if (!properties.contains(2229766))
				properties = properties.putString(2229766,"");

			if (!properties.contains(2229800))
				setFlagB(true);

			if (!properties.contains(2229848))
				setRepeatCount(0);

			if (!properties.contains(2229856))
				setRepeatStep(0);

			if (!properties.contains(2229874))
				setStyleNameSuffix("");

			if (!properties.contains(2229875))
				setRandomInputNames("");

			if (!properties.contains(2229774))
				properties = properties.putString(2229774,"");

			if (!properties.contains(2229775))
				properties = properties.putString(2229775,"");

			if (!properties.contains(2230022))
				setMarginLeft(0);

			if (!properties.contains(2230023))
				setMarginTop(0);

			if (!properties.contains(2230024))
				setMarginRight(0);

			if (!properties.contains(2230025))
				setMarginBottom(0);
		}
		} catch (Throwable e) {
			// Rethrows the stream read's checked IOException, or any other throwable, unchanged
			// and unwrapped.
			throw sneakyThrow(e);
		}
	}

	@Override
	public ShapeNode copy(Document doc) {
		return new FormInputShape(this, doc);
	}

	/**
	 * Falls back to the shape name when the value is empty, e.g. value "" and name "Input1" gives
	 * "Input1".
	 */
	public String getDisplayText() {
		String sValue = getValue();
		if (OZ.isEmpty(sValue))
			sValue = getShapeName();
		return sValue;
	}

	public String getEmptyName() {
		return "";
	}

	public void setValue(String sValue) {
		properties = properties.putString(2229776,sValue);
	}

	public String getValue() {
		return properties.getString(2229776);
	}

	public void setTag(String sTag) {
		properties = properties.putString(2229779,sTag);
	}

	public String getTag() {
		return properties.getString(2229779);
	}

	@Override
	public void write(CJDataOutputStream cjds, int version) {
		try {
			super.write(cjds, version);
			// This field order is the read order of the stream constructor, so change both
			// together. Each field is written only for the versions that read it.
			if (version >= 5051)
				cjds.writeUTF(properties.getString(2229776));
			if (version >= 6001) {
				cjds.writeBoolean(isFlagA());
				cjds.writeUTF(properties.getString(2229772));
			}
			if (version >= 6003)
				cjds.writeUTF(properties.getString(2229766));
			if (version >= 6011)
				cjds.writeBoolean(isFlagB());
			if (version >= 6057) {
				cjds.writeInt(getRepeatCount());
				cjds.writeInt(getRepeatStep());
			}

			if (version >= 6077) {
				String name = getStyleNameSuffix();
				cjds.writeUTF(name);
			}
			if (version >= 6077) {
				String name = getRandomInputNames();
				cjds.writeUTF(name);
			}

			if (version >= 6083) {
				cjds.writeUTF(properties.getString(2229774));
				cjds.writeUTF(properties.getString(2229775));
			}

			if (version >= 6087) {
				// Margins are held as doubles but written as floats, so a round trip keeps only
				// float precision.
				OZ.writeFloat(cjds, (float)getMarginLeft());
				OZ.writeFloat(cjds, (float)getMarginTop());
				OZ.writeFloat(cjds, (float)getMarginRight());
				OZ.writeFloat(cjds, (float)getMarginBottom());
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}

	}

	/**
	 * From version 2002, every "[...]" span is cut from the value before the key and repeat step
	 * are appended, e.g. value "a[0]b[1]", key "K", step 3 gives "a" then "ab", then "ab_K_3"; an
	 * unmatched '[' stops the loop and stays in the name.
	 */
	public String getVersionedName(int version) {
		if (version >= 2002) {
			String value = getValue();
			int i = value.indexOf('[');
			while (i >= 0) {
				int j = value.indexOf(']', i);
				if (j < 0)
					break;
				value = OZ.substring(value, 0, i) + OZ.substringFrom(value, j + 1);
				i = value.indexOf('[');
			}
			return value + "_" + getShapeKey() + "_" + OZ.stringOf(Integer.valueOf(getRepeatStep()));
		} else if (version >= 2001)
			return getValue() + "_" + getShapeKey();
		return getShapeKey();
	}

	public void appendAttributes(CJOZAttributeList l, int version) {
	}


	public void writeAttributes(CJOZAttributeList l, int version) {
	}

	public void setFlagA(boolean bVisible) {
		properties = properties.putBoolean(2229797,bVisible);
	}

	public boolean isFlagA() {
		return properties.getBoolean(2229797);
	}

	public void setFlagB(boolean bEnabled) {
		properties = properties.putBoolean(2229800,bEnabled);
	}

	public boolean isFlagB() {
		return properties.getBoolean(2229800);
	}

	/**
	 * These three overrides let a read-only document win over the inherited checks: read-only and
	 * locked become true and isAllowed becomes false for every op.
	 */
	@Override
	public boolean isReadOnly() {
		if(document.readOnly) return true;
		return super.isReadOnly();
	}

	@Override
	public boolean isLocked() {
		if(document.readOnly) return true;
		return super.isLocked();
	}

	@Override
	protected boolean isAllowed(int op) {
		if(document.readOnly) return false;
		return super.isAllowed(op);
	}

	/**
	 * Only in the form environment with a non-empty expression is the stored expression evaluated;
	 * the result is used only if it is a Boolean, and every other case yields true.
	 */
	public boolean isCheckedValue() {
		if (Environment.s_beForm && properties.contains(2229772)) {
			if (!OZ.isEmpty(properties.getString(2229772))) {
				Object o = evaluateProperty(2229772);
				if (o instanceof Boolean)
					return ((Boolean) o).booleanValue();
			}
		}
		return true;
	}

	/**
	 * Runs the value-change script only when one is stored, but always passes "OnValueChanged" on
	 * to fireFormEvent.
	 */
	public void fireValueChanged(boolean bStateChanged) {
		if (properties.contains(2229766) && !OZ.isEmpty(properties.getString(2229766))) {
			executeScript(2229766, bStateChanged);
		}
		fireFormEvent("OnValueChanged");
	}

	/**
	 * Sends nothing unless the form environment is on, a form handler exists and its input events
	 * are enabled; the arguments are the viewer index as a string, the value or, when it is empty,
	 * the shape name, and the event name.
	 */
	public void fireFormEvent(String sEventName) {
		if (Environment.s_beForm && this.document.getViewer().getFormHandler()!= null && this.document.getViewer().getFormHandler().getOptions().isInputEventEnabled()) {
			String sValue = getValue();
			if (sValue.length() == 0)
				sValue = getShapeName();
			ObjectList args = new ObjectList(String.class);
			args.add(OZ.stringOf(Integer.valueOf(this.document.getViewer().getIndex())));
			args.add(sValue);
			args.add(sEventName);
			// Settings mode 2 sends the arguments straight to FormEventBridge; every other mode
			// runs them as a command.
			if(this.document.getViewer().frame.settings.mode != 2) this.document.getViewer().frame.commandManager.execute("OZEFormInputEventCommand", args);
			else FormEventBridge.dispatch(args);
		}
	}

	public void setCaption(String caption) {
	}

	/**
	 * After the inherited handling, a panel event in a tool mode that has any bit of 0x1a set
	 * returns here before marking the change tracker.
	 */
	@Override
	public void handleEvent(boolean inPanel, int eventType) {
		super.handleEvent(inPanel, eventType);

		int designMode = document.getToolMode();
		if (inPanel && designMode != 0) {
			if ((designMode & 0x1a) != 0)
				return;
		}
		if (changeTracker != null)
			changeTracker.setChanged(true);

		// In tool modes with bits of 0x1eca0 set, the event goes to this viewer's view context,
		// and also to the frame's active one when that differs and sync is enabled, so it is never
		// delivered twice to one context.
		if (designMode != 0 && (designMode & 0x1eca0) != 0) {
			ViewContext vcOld = document.getViewer().frame.getActiveViewContext();
			ViewContext vcNew = document.getViewer().getViewContext();
			vcNew.notifyShapeEvent(this, eventType);
			if (vcOld != null && vcOld != vcNew && document.getViewer().frame.getConfiguration().getViewerOptions().isSyncEnabled())
				vcOld.notifyShapeEvent(this, eventType);
		}
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	/**
	 * With a border style the inherited pens are used; without one, the hover, pressed and
	 * disabled getters below all return this one shared 0.4-wide pen.
	 */
	@Override
	public Pen getDefaultBrush() {
		if (getBorderStyle() != null) return super.getDefaultBrush();

		if (defaultBrush == null) {
			defaultBrush = new Pen(0.4);
		}
		return defaultBrush;
	}

	@Override
	public Pen getHoverBrush() {
		return getBorderStyle() != null ? super.getHoverBrush() : getDefaultBrush();
	}

	@Override
	public Pen getPressedBrush() {
		return getBorderStyle() != null ? super.getPressedBrush() : getDefaultBrush();
	}

	@Override
	public Pen getDisabledBrush() {
		return getBorderStyle() != null ? super.getDisabledBrush() : getDefaultBrush();
	}

	/**
	 * Without a border style, each of the four border colors is fixed to black.
	 */
	@Override
	public int getBorderTop() {
		return getBorderStyle() != null ? super.getBorderTop() : OZ.rgb(0, 0, 0);
	}

	@Override
	public int getBorderRight() {
		return getBorderStyle() != null ? super.getBorderRight() : OZ.rgb(0, 0, 0);
	}

	@Override
	public int getBorderLeft() {
		return getBorderStyle() != null ? super.getBorderLeft() : OZ.rgb(0, 0, 0);
	}

	@Override
	public int getBorderBottom() {
		return getBorderStyle() != null ? super.getBorderBottom() : OZ.rgb(0, 0, 0);
	}

	@Override
	public int getLineCount() {
		return 1;
	}

	@Override
	public boolean isResizable() {
		return true;
	}

	@Override
	public String getPrefix() {
		return "";
	}

	@Override
	public boolean isSelectable() {
		return !isHidden() && !isDisabled();
	}

	public void setHelpText(String string) {
	}

	public String getStyleName() {
		return "";
	}

	/**
	 * Both refresh paths call updateValue first so the value already has its row indices before
	 * the inherited refresh or paint.
	 */
	@Override
	public boolean refreshForm() {
		updateValue();
		return super.refreshForm();
	}

	@Override
	public boolean refreshAndPaint(ShapeCanvas g, boolean redraw) {
		updateValue();
		return super.refreshAndPaint(g, redraw);
	}

	/**
	 * Looks up the event at caret position 0 and returns with nothing changed when there is none;
	 * otherwise it copies that row's repeat step and rewrites the value.
	 */
	protected void updateValue() {
		CaretPosition caretPos = new CaretPosition(0);
		Event event= findEvent(caretPos);
		if (event == null)
			return;
		try {
			if (false) {
				throw (IOException) null;
			}
			setRepeatStep(event.getRepeatStep(caretPos.index));
		} catch (IOException ignored) {
		}
		// The rewritten value is stored, so a "[]" replaced here is gone for later calls and keeps
		// the index it got first.
		setValue(formatArrayIndices(getValue(), event, caretPos));
	}

	// Replaces trailing "[]" placeholders with the zero-based rows of this shape and its enclosing data containers.
	protected String formatArrayIndices(String namePart, Event event, CaretPosition caretPos) {
		int j = namePart.lastIndexOf("[]");
		if (j <= 0) {
			return namePart;
		}

		// The innermost row comes from this shape's own event, e.g. value "a[]b[]" with row number
		// 3 gives i = 2 and "a[]b[2]"; a row number of 0 or less leaves that "[]" as it is.
		int i = event.getRowNumber(caretPos.index) - 1;
		if (i >= 0) {
			String s = String.format("[%d]", i);
			namePart = OZ.substring(namePart, 0, j) 
				+ s + OZ.substringFrom(namePart, j + 2);
		}

		// Searches back from j, so in "a[]b[2]" the next placeholder is found at index 1; a "[]"
		// at index 0 is never replaced, because j <= 0 ends the work.
		j = namePart.lastIndexOf("[]", j);
		if (j <= 0) {
			return namePart;
		}

		// Each pass moves one container outward, first to the band named by the container's
		// binding name, found through a data provider or a group's bands, and otherwise to the
		// container of the shape's document.
		DataContainer ss = getParentShape().getDataContainer();
		while (j > 0) {
			if (ss != null) {
				boolean b = false;
				String name = ss.getBindingName();
				if (name.length() != 0) { 
					if (ss instanceof DataBoundShape) { 
						DataBoundShape dbs = (DataBoundShape) ss;
						if (dbs.getDataProvider() != null) {
							Band gh = dbs.getDataProvider().findBand(name);
							if (gh != null) {
								ss = gh.getDataContainer();
								b = true;
							}
						}
					} else if (ss instanceof GroupShape) {
						GroupShape c = (GroupShape) ss;
						if (c.bands != null) {
							GroupBand sh = c.bands.find(name);
							if (sh != null) {
								ss = sh.getDataContainer();
								b = true;
							}
						}
					}
				}

				if (!b) {
					Document doc = ((ShapeNode) ss).getDocument();
					if (doc != null)
						ss = doc.getDataContainer();
					else
						ss = null;
				}
			}

			if (ss == null)
				break;

			// The outer container's own event and current row supply the index for the next
			// placeholder to the left.
			event = ss.getEvent();
			caretPos.index = ss.getCurrentRow(); 

			i = event.getRowNumber(caretPos.index) - 1;
			if (i >= 0) {
				String s = String.format("[%d]", i);
				namePart = OZ.substring(namePart, 0, j) 
				+ s + OZ.substringFrom(namePart, j + 2);
				j = namePart.lastIndexOf("[]", j);
			}
		}

		return namePart;
	}

	/**
	 * Returns -1 with no document, in a tool mode with bits of 0x1a, or when no view context is
	 * found; otherwise it asks the frame's active view context, or the viewer's own when there is
	 * no active one.
	 */
	public int queryEvent(int key) {
		if (document!= null) {
			int designMode = document.getToolMode();
			if (designMode != 0 && (designMode & 0x1a) != 0)
				return -1;

			if (designMode != 0 && (designMode & 0x1eca0) != 0) {
				ViewContext vc = document.getViewer().frame.getActiveViewContext();
				if (vc == null)
					vc = document.getViewer().getViewContext();
				if (vc != null)
					return vc.queryShapeState(this, key);
			}
		}
		return -1;
	}

	/**
	 * Follows the same mode checks and dual-context delivery as handleEvent, but only updates
	 * shape state.
	 */
	public void dispatchEvent(int key, int value) {
		if (document != null) {	
			int designMode = document.getToolMode();
			if (designMode != 0 && (designMode & 0x1a) != 0)
				return;

			if (designMode != 0 && (designMode & 0x1eca0) != 0) {
				ViewContext vcOld = document.getViewer().frame.getActiveViewContext();
				ViewContext vcNew = document.getViewer().getViewContext();
				vcNew.updateShapeState(this, key, value);
				if (vcOld != null && vcOld != vcNew && document.getViewer().frame.getConfiguration().getViewerOptions().isSyncEnabled())
					vcOld.updateShapeState(this, key, value);
			}
		}
	}

	public int getRepeatCount() {
		return properties.getInt(2229848);
	}

	public void setRepeatCount(int cnt) {
		properties = properties.putInt(2229848,cnt);
	}

	protected int getRepeatStep() {
		return properties.getInt(2229856);
	}

	protected void setRepeatStep(int step) {
		properties = properties.putInt(2229856,step);
	}

	public void setStyleNameSuffix(String suffix) {
		properties = properties.putString(2229874,suffix);
	}

	public String getStyleNameSuffix() {
		return properties.getString(2229874);
	}

	public void setRandomInputNames(String randomInputNames) {
		properties = properties.putString(2229875,randomInputNames);
	}

	public String getRandomInputNames() {
		return properties.getString(2229875);
	}

	/**
	 * The designMode argument does not affect the result; only a read-only state and flag B decide
	 * it.
	 */
	public boolean isEditable(boolean designMode) {
		if (isReadOnly())
			return false;

		return isFlagB();
	}

	/**
	 * Returns true only when a click script exists and was run; the "OnClick" form event fires
	 * either way.
	 */
	public boolean fireClick(boolean bStateChanged) {
		boolean success = false;
		if (properties.contains(2229771) && properties.getString(2229771).length() != 0) {
			if (changeTracker != null)
				changeTracker.setChanged(true);
			executeScript(2229771, bStateChanged);
			success = true;
		}
		fireFormEvent("OnClick");
		return success;
	}

	/**
	 * The focus and kill-focus scripts run only in the form environment, but their form events are
	 * always forwarded.
	 */
	public void fireFocus(boolean bStateChanged) {
		if (Environment.s_beForm && properties.contains(2229774) && properties.getString(2229774).length() > 0) {
			if (changeTracker != null)
				changeTracker.setChanged(true);
			executeScript(2229774, bStateChanged);
		}
		fireFormEvent("OnFocus");
	}

	public void fireKillFocus(boolean bStateChanged) {
		if (Environment.s_beForm && properties.contains(2229775) && properties.getString(2229775).length() > 0) {
			if (changeTracker != null)
				changeTracker.setChanged(true);
			executeScript(2229775, bStateChanged);
		}
		fireFormEvent("OnKillFocus");
	}

	/**
	 * Each side takes its width from a different pen: left from hover, top from default, right
	 * from disabled and bottom from pressed; without a border style all four margins are 0.
	 */
	public Bounds computeMargins(double scale) {
		if (getBorderStyle() != null) {
		Bounds b = new Bounds();
		double width;

		width = getHoverBrush().getWidth();
		b.left = (int) OZ.round(width * scale);
		// A positive width that rounds to 0 is raised to 1 pixel, e.g. width 0.4 at scale 1 rounds
		// to 0 and becomes 1.
		if (b.left == 0 && width > 0)
			b.left = 1;

		width = getDefaultBrush().getWidth();
		b.top = (int) OZ.round(width * scale);
		if (b.top == 0 && width > 0)
			b.top = 1;

		width = getDisabledBrush().getWidth();
		b.right = (int) OZ.round(width * scale);
		if (b.right == 0 && width > 0)
			b.right = 1;

		width = getPressedBrush().getWidth();
		b.bottom = (int) OZ.round(width * scale);
		if (b.bottom == 0 && width > 0)
			b.bottom = 1;
		return b;
		}
		return new Bounds(0, 0, 0, 0);
	}

	public double getMarginLeft() {
		return properties.getDouble(2230022);
	}

	public double getMarginTop() {
		return properties.getDouble(2230023);
	}

	public double getMarginRight() {
		return properties.getDouble(2230024);
	}

	public double getMarginBottom() {
		return properties.getDouble(2230025);
	}

	public void setMarginLeft(double l) {
		properties = properties.putDouble(2230022,l);
	}

	public void setMarginTop(double t) {
		properties = properties.putDouble(2230023,t);
	}

	public void setMarginRight(double r) {
		properties = properties.putDouble(2230024,r);
	}

	public void setMarginBottom(double b) {
		properties = properties.putDouble(2230025,b);
	}

	@Override
	public void onDrag(ColorHex frameColor, double thickness, double selectedCount) {
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
