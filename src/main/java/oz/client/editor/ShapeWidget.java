/*
 * Wraps one form-input shape on a page in a Swing control and keeps that control in step with the
 * shape. createWidget picks the control class from the shape type. updateWidget pushes text,
 * alignment, colours and items into it, syncValue pushes only the current value, and updateEnabled
 * sets the enabled state and greys the text. layoutWidget places and sizes the control at a zoom
 * scale plus a page offset. The control and the last font given to it are the shared state, and
 * clearWidget resets both. updateWidget and updateEnabled reach the viewer by casting the
 * control's parent to ViewPanel.
 */
package oz.client.editor;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextPane;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import oz.Bounds;
import oz.OZ;
import oz.client.FontInfo;
import oz.client.PathPoint;
import oz.client.shape.ButtonShape;
import oz.client.shape.CheckBox;
import oz.client.shape.ChoiceShape;
import oz.client.shape.DateField;
import oz.client.shape.Field;
import oz.client.shape.FormInputShape;
import oz.client.shape.ImageShape;
import oz.client.shape.MaskedTextField;
import oz.client.shape.Shape2;
import oz.client.shape.ShapePage;
import oz.client.shape.TextBox2;
import oz.client.shape.ink.ActionButton;
import oz.client.shape.ink.CheckBoxControl;
import oz.client.shape.ink.DateSpinner;
import oz.client.shape.ink.FileChooserButton;
import oz.client.shape.ink.InkButton;
import oz.client.shape.ink.ShapeComboBox;
import oz.client.shape.ink.ShapeRadioButton;
import oz.client.shape.ink.SpinnerField;
import oz.client.shape.ink.TextScroller;
import oz.viewer.pane.ViewContext;
import oz.viewer.panel.ViewPanel;

public class ShapeWidget extends ShapeHolder {

	/** 控件 */
	private JComponent widget = null;

	/** 字体 */
	private Font font = null;

	/**
	 * 图形Widget构造函数
	 * @param page
	 * @param shape
	 */
	public ShapeWidget(ShapePage page, Shape2 shape) {
		// Uses black as the colour and turns underline off.
		this(page, shape, Color.BLACK.getRGB(), false);
	}

	/**
	 * 图形Widget构造函数
	 * @param page
	 * @param shape
	 * @param color
	 * @param underline
	 */
	public ShapeWidget(ShapePage page, Shape2 shape, int color, boolean underline) {
		super(page, shape, color, underline);
	}

	/**
	 * Only drops the control and its cached font. Nothing is rebuilt here, so getWidget returns
	 * null until createWidget runs again.
	 */
	@Override
	public void refresh() {
		this.clearWidget();
	}

	/**
	 * Removes the control from its parent only when it is attached. The font is reset even when
	 * there is no control, so a new control always gets its font on the next applyFontScale.
	 */
	public void clearWidget() {
		if (this.widget != null) {
			if (widget.getParent() != null) {
				this.widget.getParent().remove(this.widget);
			}
			this.widget = null;
		}
		this.font = null;
	}

	/**
	 * Returns true for every shape type it knows, including hidden shapes, for which no control is
	 * built and the field is left as it was. Returns false for any other type. For example, a
	 * hidden type 53 shape gives true and builds nothing.
	 */
	public boolean createWidget(Bounds bounds, ViewContext viewContext) {
		switch (this.shape.getShapeType()) {
		case 51:
		case 58:
			if (this.shape.isHidden()) {
				return true;
			}
			this.widget = new ActionButton((FormInputShape) this.shape, viewContext, bounds);
			break;
		case 52:
			if (this.shape.isHidden()) {
				return true;
			}
			this.widget = new ShapeRadioButton((Field) this.shape, viewContext, bounds);
			break;
		case 53:
			if (this.shape.isHidden()) {
				return true;
			}
			this.widget = new CheckBoxControl((CheckBox) this.shape, viewContext, bounds);
			break;
		// The edit mode is set before the hidden check, so a hidden shape of this type still gets
		// it.
		case 54:
			((MaskedTextField) this.shape).setEditMode(1);
			if (this.shape.isHidden()) {
				return true;
			}
			this.widget = new TextScroller((MaskedTextField) this.shape, viewContext, bounds);
			break;
		case 55:
			if (this.shape.isHidden()) {
				return true;
			}
			this.widget = new ShapeComboBox((ChoiceShape) this.shape, viewContext, bounds);
			break;
		case 57:
			if (this.shape.isHidden()) {
				return true;
			}
			this.widget = new InkButton((ImageShape) this.shape, viewContext, bounds);
			break;
		case 59:
			if (this.shape.isHidden()) {
				return true;
			}
			this.widget = new DateSpinner((DateField) this.shape, viewContext, bounds);
			break;
		case 60:
			if (this.shape.isHidden()) {
				return true;
			}
			this.widget = new SpinnerField((ButtonShape) this.shape, viewContext, bounds);
			break;
		case 82:// 弹出文件选择对话框按钮
			if (this.shape.isHidden()) {
				return true;
			}
			this.widget = new FileChooserButton((TextBox2) this.shape, viewContext, bounds);
			break;
		default:
			return false;
		}
		// Reached only when a control was built, so a new control starts with the viewer's enabled
		// state and colours.
		this.updateEnabled();
		return true;
	}

	/**
	 * 按scale值修改字体大小
	 * @param scale :比例，图形可能被缩小或放大
	 */
	public void applyFontScale(double scale) {
		// The font name goes through the owner's aliases, when there are any, and then through the
		// family lookup for the variant. The size is the shape's size times the scale.
		if (this.widget == null) {
			return;
		}
		// 取得字体名称
		FontInfo f = ((FormInputShape) this.shape).getFontInfo();
		String name = f.getName();
		if (this.shape.owner.fontAliases != null) {
			name = this.shape.owner.fontAliases.resolve(f.getName());
		}
		name = FontInfo.resolveFamily(name, f.getVariant());
		// The cast truncates: size 10 at scale 1.25 gives 12.5, which becomes 12.
		Font font = new Font(name, f.getStyle(), (int) (f.getSize() * scale));
		// the font the control was last given is not set again: that would revalidate and repaint the control,
		// and a layout that a control's new text asked for would paint the page again (and run its draw events)
		if (!font.equals(this.font)) {
			this.font = font;
			this.widget.setFont(font);
		}
	}

	/**
	 * 设置文本框的提示信息
	 * @param text
	 */
	public void setToolTip(String text) {
		if (this.getWidget() != null) {
			// For type 54 the tip goes on the inner text field, not the scroller. It is skipped
			// when that field is null, and the return keeps it off the scroller either way.
			if (this.shape.getShapeType() == 54) {
				if (((TextScroller) this.widget).textField != null) {
					((TextScroller) this.widget).textField.setToolTipText(text);
				}
				return;
			}
			this.getWidget().setToolTipText(text);
		}
	}

	/**
	 * 刷新widget
	 */
	public void updateWidget() {
		if (this.widget == null) {
			return;
		}
		// The zoom comes from the viewer of the parent ViewPanel, so the control must already sit
		// in one.
		this.applyFontScale(((ViewPanel) this.widget.getParent()).viewer.getZoom((ShapePage) null));
		switch (this.shape.getShapeType()) {
		case 51:
		case 58: {
			((ActionButton) this.widget).updateOpaqueStyle();
			((AbstractButton) this.widget).setText(((FormInputShape) this.shape).getValue());
			((AbstractButton) this.widget).setVerticalAlignment(this.verticalAlignment());
			((AbstractButton) this.widget).setHorizontalAlignment(this.horizontalAlignment());
			this.widget.setBackground(new Color(shape.getBackgroundColor()));
			this.widget.setForeground(new Color(shape.getForegroundColor()));
			break;
		}
		case 52:
		case 53: {
			((AbstractButton) this.widget).setText(((FormInputShape) this.shape).getValue());
			((AbstractButton) this.widget).setVerticalAlignment(this.verticalAlignment());
			((AbstractButton) this.widget).setHorizontalAlignment(this.horizontalAlignment());
			this.widget.setBackground(new Color(shape.getBackgroundColor()));
			this.widget.setForeground(new Color(shape.getForegroundColor()));
			break;
		}
		// The content is emptied first. With no text and no selection,
		// JTextPane.setCharacterAttributes sets the input attributes, so the value inserted
		// afterwards takes the shape's foreground. Password fields use setForeground instead.
		case 54: {
			((TextScroller) this.widget).refreshEditor();
			((TextScroller) this.widget).setTextContent("");
			if (!((MaskedTextField) this.shape).isPassword()) {
				StyleContext sc = StyleContext.getDefaultStyleContext();
				AttributeSet aset = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, new Color(
						shape.getForegroundColor()));
				((JTextPane) ((TextScroller) this.widget).textField).setCharacterAttributes(aset, false);
			} else {
				((TextScroller) this.widget).textField.setForeground(new Color(shape.getForegroundColor()));
			}
			((TextScroller) this.widget).textField.setBackground(new Color(shape.getBackgroundColor()));
			((TextScroller) this.widget).setTextContent(((MaskedTextField) shape).getValue());
			((TextScroller) this.widget).setAlignment(((TextScroller) this.widget).getAlignmentValue());
			((TextScroller) this.widget).setTransparent(this.shape.isTransparent());
			// The scroller draws its own dark-grey line only when the shape is not resizable and
			// has no border style of its own.
			if (((FormInputShape) this.shape).isResizable() || ((FormInputShape) this.shape).getBorderStyle() != null) {
				((TextScroller) this.widget).setBorder(null);
			} else {
				((TextScroller) this.widget).setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
			}
			break;
		}
		// disableActions and enableActions bracket removeAllItems, so the selection changes that
		// clearing causes run without the control's actions. The items are then reloaded from the
		// shape.
		case 55: {
			((ShapeComboBox) this.widget).disableActions();
			((JComboBox) this.widget).removeAllItems();
			((ShapeComboBox) this.widget).enableActions();
			((ShapeComboBox) this.widget).reloadItems();
			// The selection is applied only when the list has items.
			if (((JComboBox) this.widget).getItemCount() > 0) {
				((JComboBox) this.widget).setSelectedIndex(((ChoiceShape) this.shape).getSelectedIndex());
			}
			// Mode 1 gives right-to-left order with right-aligned items. Every other mode gives
			// left-to-right order with left-aligned items.
			if (((ChoiceShape) this.shape).getMode() == 1) {
				this.widget.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
				((BasicComboBoxRenderer) ((ShapeComboBox) this.widget).getRenderer())
						.setHorizontalAlignment(JLabel.RIGHT);
			} else {
				this.widget.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
				((BasicComboBoxRenderer) ((ShapeComboBox) this.widget).getRenderer())
						.setHorizontalAlignment(JLabel.LEFT);
			}
			this.widget.setForeground(new Color(shape.getForegroundColor()));
			this.widget.setBackground(new Color(shape.getBackgroundColor()));

			// getWidthUnits serves as the visible row count, and 0 means show every row. With 12
			// items a value of 5 shows 5 rows, while with 3 items it shows all 3.
			int visibleItemCount = ((ChoiceShape) this.shape).getWidthUnits();
			if (visibleItemCount != 0 && visibleItemCount < ((JComboBox) this.widget).getItemCount()) {
				((JComboBox) this.widget).setMaximumRowCount(visibleItemCount);
			} else {
				((JComboBox) this.widget).setMaximumRowCount(((JComboBox) this.widget).getItemCount());
			}
			break;
		}
		case 57: {
			((InkButton) this.widget).updateAppearance();
			((AbstractButton) this.widget).setText(((FormInputShape) this.shape).getValue());
			((AbstractButton) this.widget).setVerticalAlignment(this.verticalAlignment());
			((AbstractButton) this.widget).setHorizontalAlignment(this.horizontalAlignment());
			this.widget.setBackground(new Color(shape.getBackgroundColor()));
			this.widget.setForeground(new Color(shape.getForegroundColor()));
			break;
		}
		case 59: {
			((DateSpinner) this.widget).setValue(new Date(((DateSpinner) this.widget).parseToMillis(((FormInputShape) this.shape)
					.getValue())));
			// 此属性属于formatter
			((JSpinner.DefaultEditor) ((DateSpinner) this.widget).getEditor()).getTextField().setBackground(new Color(shape.getBackgroundColor()));
			((JSpinner.DefaultEditor) ((DateSpinner) this.widget).getEditor()).getTextField().setForeground(new Color(shape.getForegroundColor()));
			break;
		}
		// The text value is parsed as a number, and syncModel is called after the value is set.
		case 60: {
			((SpinnerField) this.widget).setValue(OZ.parseNumber(((FormInputShape) this.shape).getValue()));
			((SpinnerField) this.widget).syncModel();
			((SpinnerField) this.widget).getTextField().setHorizontalAlignment(((SpinnerField) this.widget).getAlignment());
			// 此属性属于formatter
			((JSpinner.DefaultEditor) ((SpinnerField) this.widget).getEditor()).getTextField().setBackground(new Color(shape.getBackgroundColor()));
			((JSpinner.DefaultEditor) ((SpinnerField) this.widget).getEditor()).getTextField().setForeground(new Color(shape.getForegroundColor()));
			break;
		}
		case 82: {
			((FileChooserButton) this.widget).updateOpaqueStyle();
			((AbstractButton) this.widget).setText(((FormInputShape) this.shape).getValue());
			((AbstractButton) this.widget).setVerticalAlignment(this.verticalAlignment());
			((AbstractButton) this.widget).setHorizontalAlignment(this.horizontalAlignment());
			this.widget.setBackground(new Color(shape.getBackgroundColor()));
			this.widget.setForeground(new Color(shape.getForegroundColor()));
			break;
		}
		}
		// Runs last so that, for a disabled button, the grey from updateEnabled replaces the
		// foreground set above.
		this.updateEnabled();
	}

	/**
	 * pp is the page offset. Each coordinate is the shape position times the scale plus the offset
	 * times the scale, each rounded separately. x2 and y2 hold width and height, not a corner.
	 */
	public void layoutWidget(PathPoint pp, double scale) {
		if (this.widget == null) {
			return;
		}
		switch (this.shape.getShapeType()) {
		case 51:
		case 58:
		case 52:
		case 53:
		case 54:
		case 57:
		case 59:
		case 60:
		case 82: {
			int x1, y1, x2, y2;
			this.applyFontScale(scale);
			Bounds bounds = ((FormInputShape) this.shape).computeMargins(scale);
			if (((FormInputShape) this.shape).getBorderStyle() != null) {
				// With a border style, the shape margins are added and half of each computed
				// margin is taken off the edge, rounding in the control's favour. For example,
				// x=10, marginLeft=2, scale 2, pp.x=5 and left=3 give 24+10+3-1, so x1 is 36.
				x1 = (int) (OZ.round((getShapeX() + ((FormInputShape) this.shape).getMarginLeft()) * scale) + OZ.round(pp.x * scale))
						+ bounds.left - bounds.left / 2;
				y1 = (int) (OZ.round((getShapeY() + ((FormInputShape) this.shape).getMarginTop()) * scale) + OZ.round(pp.y * scale))
						+ bounds.top - bounds.top / 2;
				// Continuing that example, width 50, marginRight 2 and right 3 give 116-1-36+10, a
				// width of 89.
				x2 = (int) OZ.round((getShapeWidth() + getShapeX() - ((FormInputShape) this.shape).getMarginRight()) * scale) - bounds.right / 2 - x1
						+ (int) OZ.round(pp.x * scale);
				y2 = (int) OZ.round((getShapeHeight() + getShapeY() - ((FormInputShape) this.shape).getMarginBottom()) * scale) - bounds.bottom / 2 - y1
						+ (int) OZ.round(pp.y * scale);
				this.widget.setBounds(x1, y1, x2, y2);
			} else {
				x1 = (int) (OZ.round(getShapeX() * scale) + OZ.round(pp.x * scale));
				y1 = (int) (OZ.round(getShapeY() * scale) + OZ.round(pp.y * scale));
				// These two types take the rounded shape size plus one pixel. The others measure
				// from the rounded left edge to the rounded right edge, so neighbouring shapes
				// meet without gaps.
				if (this.shape.getShapeType() == 82 || this.shape.getShapeType() == 57) {// 弹出文件选择对话框按钮,墨迹按钮
					this.widget.setBounds(x1, y1, (int) OZ.round(getShapeWidth() * scale) + 1, (int) OZ.round(getShapeHeight() * scale) + 1);
				} else {
					x2 = (int) OZ.round((getShapeWidth() + getShapeX()) * scale) - x1 + (int) OZ.round(pp.x * scale);
					y2 = (int) OZ.round((getShapeHeight() + getShapeY()) * scale) - y1 + (int) OZ.round(pp.y * scale);
					this.widget.setBounds(x1, y1, x2, y2);
				}
			}
			// setBounds repaints a control that moved; one that did not is not repainted
			break;
		}
		// The combo box measures itself first and sets its font after the bounds, the reverse of
		// the other types.
		case 55: {

			int x1 = 0, y1, x2, y2;

			// 调整下拉列表框的高度
			Graphics g = this.widget.getGraphics();
			// getGraphics is null while the control is not displayable. In that case layout stops
			// here and the bounds are left unchanged.
			if (g == null) {
				return;
			}
			g.getFontMetrics().getHeight();
			// A Graphics taken from getGraphics has to be disposed by the caller.
			g.dispose();
			// 可见条目数为0或不小于条目总数时，下拉列表显示所有条目
			int visibleItemCount = ((ChoiceShape) this.shape).getWidthUnits();
			if (visibleItemCount != 0 && visibleItemCount < ((JComboBox) this.widget).getItemCount()) {
				((JComboBox) this.widget).setMaximumRowCount(visibleItemCount);
			} else {
				((JComboBox) this.widget).setMaximumRowCount(((JComboBox) this.widget).getItemCount());
			}

			Bounds bounds = ((FormInputShape) this.shape).computeMargins(scale);
			if (((FormInputShape) this.shape).getBorderStyle() != null) {
				x1 = (int) (OZ.round((getShapeX() + ((FormInputShape) this.shape).getMarginLeft()) * scale) + OZ.round(pp.x * scale))
						+ bounds.left - bounds.left / 2;
				y1 = (int) (OZ.round((getShapeY() + ((FormInputShape) this.shape).getMarginTop()) * scale) + OZ.round(pp.y * scale))
						+ bounds.top - bounds.top / 2;
				x2 = (int) OZ.round((getShapeWidth() + getShapeX() - ((FormInputShape) this.shape).getMarginRight()) * scale) - bounds.right / 2 - x1
						+ (int) OZ.round(pp.x * scale);
				y2 = (int) OZ.round((getShapeHeight() + getShapeY() - ((FormInputShape) this.shape).getMarginBottom()) * scale) - bounds.bottom / 2 - y1
						+ (int) OZ.round(pp.y * scale);
				this.widget.setBounds(x1, y1, x2, y2);
			} else {
				x1 = (int) (OZ.round(getShapeX() * scale) + OZ.round(pp.x * scale));
				y1 = (int) (OZ.round(getShapeY() * scale) + OZ.round(pp.y * scale));
				x2 = (int) OZ.round((getShapeWidth() + getShapeX()) * scale) - x1 + (int) OZ.round(pp.x * scale);
				y2 = (int) OZ.round((getShapeHeight() + getShapeY()) * scale) - y1 + (int) OZ.round(pp.y * scale);
				this.widget.setBounds(x1, y1, x2, y2);
			}

			this.applyFontScale(scale);

			break;
		}
		}
	}

	/**
	 * Null when no control has been built, when the shape was hidden at creation, or after
	 * clearWidget.
	 */
	public JComponent getWidget() {
		return widget;
	}

	/**
	 * Codes 0 and 3 centre the text, 1 and 4 put it at the top, 2 at the bottom, and any other
	 * code centres it.
	 */
	private int verticalAlignment() {
		switch (((FormInputShape) this.shape).getVerticalAlignment()) {
		case 0:
			return JLabel.CENTER;
		case 1:
			return JLabel.TOP;
		case 2:
			return JLabel.BOTTOM;
		case 3:
			return JLabel.CENTER;
		case 4:
			return JLabel.TOP;
		}
		return JLabel.CENTER;
	}

	/**
	 * Codes 0 and 3 centre the text, 1 and 4 put it on the left, 2 on the right, and any other
	 * code centres it.
	 */
	private int horizontalAlignment() {
		switch (((FormInputShape) this.shape).getHorizontalAlignment()) {
		case 0:
			return JLabel.CENTER;
		case 1:
			return JLabel.LEFT;
		case 2:
			return JLabel.RIGHT;
		case 3:
			return JLabel.CENTER;
		case 4:
			return JLabel.LEFT;
		}
		return JLabel.CENTER;
	}

	/**
	 * 填充框数据的更新
	 */
	public void syncValue() {
		if (this.widget == null) {
			return;
		}
		// Only the value is pushed here, not colours or items. The text field and date spinner
		// read getText, where updateWidget reads getValue.
		switch (this.shape.getShapeType()) {
		case 52:
			((ShapeRadioButton) this.widget).setSelected(((Field) this.shape).getEnabled());
			this.widget.repaint();
			break;
		case 53:
			((CheckBoxControl) this.widget).setSelected(((CheckBox) this.shape).isChecked());
			this.widget.repaint();
			break;
		case 54:
			((TextScroller) this.widget).setTextContent(((MaskedTextField) this.shape).getText());
			this.widget.repaint();
			break;
		case 55:
			// An index of -1 passes the guard and, in JComboBox, clears the selection. An index at
			// or past the item count is ignored.
			if (((ShapeComboBox) this.widget).getItemCount() != 0 && ((ShapeComboBox) this.widget).getItemCount() > ((ChoiceShape) this.shape).getSelectedIndex()) {
				((ShapeComboBox) this.widget).setSelectedIndex(((ChoiceShape) this.shape).getSelectedIndex());
			}
			this.widget.repaint();
			break;
		case 57:
			((InkButton) this.widget).loadInk();
			this.widget.repaint();
			break;
		case 59:
			((DateSpinner) this.widget).setDateValue(((FormInputShape) this.shape).getText());
			this.widget.repaint();
			break;
		case 60: {
			((SpinnerField) this.widget).getModel().setValue(OZ.parseNumber(((FormInputShape) this.shape).getText()));
			this.widget.repaint();
			break;
		}
		case 82:
			((FileChooserButton) this.widget).refresh();
			this.widget.repaint();
			break;
		}
	}

	/**
	 * 返回文本控件的插入符或选择位置，控件无焦点时返回-1
	 */
	public int getCaretInfo(int code) {
		if (this.widget == null) {
			return -1;
		}

		switch (this.shape.getShapeType()) {
		case 54: {
			if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != ((TextScroller) this.widget).textField) {
				return -1;
			}
			switch (code) {
			case 1:// 当前插入符的位置（从第一个字符的0到最后一个字符计数）
			{
				return ((TextScroller) this.widget).textField.getCaretPosition();
			}
			case 2:// 选择起始位置（从第一个字符的0到最后一个字符计数）
			{
				return ((TextScroller) this.widget).textField.getSelectionStart();
			}
			case 3:// 选择结束位置
			{
				return ((TextScroller) this.widget).textField.getSelectionEnd();
			}
			}
			break;
		}
		}
		return -1;
	}

	/**
	 * Selects len characters from spos, but only in a focused type 54 text field.
	 */
	public void setCaret(int spos, int len) {
		if (this.widget == null) {
			return;
		}
		switch (this.shape.getShapeType()) {
		case 54: {
			if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != ((TextScroller) this.widget).textField) {
				return;
			}
			// The range is clamped to the document length. With length 10, spos 12 and len 3
			// become 10 and 0, a bare caret at the end. spos 4 with len 20 becomes len 6 and
			// selects 4 to 10.
			int maxlen = ((TextScroller) this.widget).textField.getDocument().getLength();
			if (spos > maxlen) {
				spos = maxlen;
				len = 0;
			}
			if (spos + len > maxlen) {
				len = maxlen - spos;
			}
			((TextScroller) this.widget).textField.setCaretPosition(spos);
			// The caret is placed first, so moveCaretPosition selects from spos. A negative len
			// selects from spos to the end: spos 4 and len -1 select 4 to 10.
			if (len < 0) {
				((TextScroller) this.widget).textField.moveCaretPosition(maxlen);
			} else {
				((TextScroller) this.widget).textField.moveCaretPosition(spos + len);
			}
			break;
		}
		}
	}

	/**
	 * 判断是否是当前控件，覆写super方法
	 * @param widget
	 * @return
	 */
	@Override
	public boolean isWidget(JComponent widget) {
		if (this.widget == null) {
			return false;
		}
		// Matches by identity only.
		if (this.widget == widget) {
			return true;
		}
		return false;
	}

	/**
	 * 焦点在当前控件，覆写super方法
	 */
	@Override
	public void focusWidget() {
		if (this.widget == null) {
			return;
		}
		// Focus is requested only for an enabled control, and requestFocusInWindow may not grant
		// it.
		if (this.widget.isEnabled()) {
			this.widget.requestFocusInWindow();
		}
	}

	/**
	 * 根据可编辑状态更新控件的启用状态和颜色
	 */
	public void updateEnabled() {
		if (this.widget == null) {
			return;
		}
		// A control is enabled only when the viewer is enabled and the shape is editable.
		boolean txon = ((ViewPanel) this.widget.getParent()).viewer.enabled;
		switch (this.shape.getShapeType()) {
		case 51:
		case 58:
		case 52:
		case 53:
		case 57:
		case 82:
			this.widget.setEnabled(txon && ((FormInputShape) this.shape).isEditable(true));
			if (this.widget.isEnabled() == true) {
				this.widget.setForeground(new Color(shape.getForegroundColor()));
			} else {
				// A disabled button keeps the shape's colour in the shape and only shows grey
				// (160,160,160).
				this.widget.setForeground(new Color(OZ.rgb(160, 160, 160)));
			}
			this.widget.repaint();
			break;
		case 59:
		case 55:
			this.widget.setEnabled(txon && ((FormInputShape) this.shape).isEditable(true));
			this.widget.repaint();
			break;
		// The scroller follows only the viewer flag, and the field's editability follows only the
		// shape. The text turns grey unless both are on. The content is set again after the colour
		// so the new input attributes apply to it.
		case 54: {
			((TextScroller) this.widget).setEnabled(txon);
			((TextScroller) this.widget).textField.setEditable(((FormInputShape) this.shape).isEditable(true));
			if (txon && ((TextScroller) this.widget).textField.isEditable()) {
				if (!((MaskedTextField) this.shape).isPassword()) {
					StyleContext sc = StyleContext.getDefaultStyleContext();
					AttributeSet aset = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground,
							new Color(shape.getForegroundColor()));
					((JTextPane) ((TextScroller) this.widget).textField).setCharacterAttributes(aset, false);
				} else {
					((TextScroller) this.widget).textField.setForeground(new Color(shape.getForegroundColor()));
				}
			} else {
				if (!((MaskedTextField) this.shape).isPassword()) {
					StyleContext sc = StyleContext.getDefaultStyleContext();
					AttributeSet aset = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground,
							new Color(OZ.rgb(160, 160, 160)));
					((JTextPane) ((TextScroller) this.widget).textField).setCharacterAttributes(aset, false);
				} else {
					((TextScroller) this.widget).textField.setForeground(new Color(OZ.rgb(160, 160, 160)));
				}
			}
			((TextScroller) this.widget).setTextContent(((MaskedTextField) shape).getText());
			((TextScroller) this.widget).textField.repaint();
			break;
		}
		case 60:
			((SpinnerField) this.widget).refreshEnabled();
			this.widget.repaint();
			break;
		}
	}
}
