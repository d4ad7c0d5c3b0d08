/*
 * Provides an in-place, line-wrapping text editor for a text shape drawn by a ChartPenOverlay.
 * setHost must come before attach, because attach takes the font from the host. attach sizes the
 * editor at the overlay's scale and adds it to a container. Keys and focus loss report back to the
 * owner: Escape cancels, Ctrl+Enter stops and commits, F2 and focus loss only stop. commit writes
 * the text into the host unless the edit was cancelled. When the font cannot show a typed
 * character or a set text, the editor switches to "Dialog" at the same style and size.
 */
package oz.client.editor;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oz.Bounds;
import oz.OZ;
import oz.StringHolder;
import oz.client.FontInfo;
import oz.client.shape.FormatUtil;
import oz.client.shape.TextShape;
import oz.viewer.ui.common.Messages;

public class TextEditor extends JScrollPane implements FocusListener, KeyListener{

	protected Bounds bounds; //编辑框范围
	public boolean modified; //编辑已结束（提交或取消）
	public boolean cancelled; //取消编辑内容
	protected TextShape host; //当前文本编辑框
	protected Font font; //当前字体
	private JTextArea textArea = null; //文本编辑区域
	private ChartPenOverlay owner; //绘制控件
	private Container container = null; //图形编辑容器

	public TextEditor(ChartPenOverlay chartPenOverlay){
		super();
		this.cancelled = false;
		this.owner = chartPenOverlay;
		this.host = null;
		this.modified = false;
		this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.textArea = new JTextArea();
		this.textArea.setLineWrap(true);
		this.textArea.addKeyListener(this);
		this.textArea.addFocusListener(this);
		this.textArea.setVisible(true);
		this.getViewport().add(textArea);
	}

	/**
	 * The font size is rounded after scaling, so size 12 at scale 1.5 gives 18. The bounds are
	 * copied, so applyBounds never changes the caller's object.
	 */
	public boolean attach(Container container,Bounds bounds){
		//字体
		FontInfo f = this.host.getFontInfo();
		String name = f.getName();
		if (this.host.owner.fontAliases != null) {
			name = this.host.owner.fontAliases.resolve(f.getName());
		}
		name = FontInfo.resolveFamily(name, f.getVariant());
        font = new Font(name,f.getStyle(),(int) OZ.round(this.owner.getScale() * f.getSize()));
		this.textArea.setFont(font);
		//位置和大小
		this.bounds = new Bounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
		// The width gets 20 extra pixels, and the always-shown vertical scroll bar takes space
		// inside it.
		this.setBounds(bounds.left, bounds.top, bounds.getWidth() + 20, bounds.getHeight());
		this.setVisible(true);
		//边框
		this.textArea.setBorder(Messages.EDITOR_BORDER);
		container.add(this);
		this.validate();
		return true;
	}

	public ChartPenOverlay getOwner() {
		return this.owner;
	}

	public void setHost(TextShape host) {
		this.host = host;
	}

	/**
	 * Line breaks are normalised, so "a\r\nb" is stored as "a\nb". modified is set even when the
	 * edit was cancelled, and the owner is told to commit only while the editor is visible.
	 */
	private void commit(){
		if (!this.cancelled){
			String s = this.textArea.getText();
			s = FormatUtil.replacePattern(s, "\r\n", "\n");
			this.host.setTextValue(s);
		}
		this.modified = true;
		if (this.isVisible()){
			this.getOwner().commitEdit();
		}
	}

	private void updateFontForChar(char ch){
		// Ignorable characters never trigger the switch. Once the font has switched to "Dialog" it
		// stays there for the rest of the edit.
		if (!OZ.isIgnorableChar(ch) && !(this.textArea.getFont().canDisplay(ch))){
			Font f = new Font ("Dialog", this.font.getStyle (), this.font.getSize ());
			this.textArea.setFont(f); //设置字体
		}
	}

	private void updateFontForText(String s){
		// canDisplayUpTo returns -1 only when every character can be shown.
		if (this.textArea.getFont().canDisplayUpTo(s) != -1){
			Font f = new Font ("Dialog", this.font.getStyle (), this.font.getSize ());
			this.textArea.setFont(f); //设置字体
		}
	}

	@Override
	public void keyTyped(KeyEvent e){
		this.updateFontForChar(e.getKeyChar());
	}

	private void handleKey(int k,int timer,int state){
		// Escape tells the owner first and then marks the edit cancelled and ended, without
		// committing.
		if(k == KeyEvent.VK_ESCAPE){
			this.getOwner().cancelEdit();
			this.cancelled = true;
			this.modified = true;
		}else if((InputEvent.CTRL_MASK & state) != 0 && k == KeyEvent.VK_ENTER){
			// The owner stops the edit before commit writes the text and asks the owner to commit.
			this.getOwner().stopEdit();
			this.commit();
		}else if(k == KeyEvent.VK_F2){
			this.getOwner().stopEdit();
		}else if (k == KeyEvent.VK_A && (InputEvent.CTRL_MASK & state) != 0){
			this.textArea.selectAll();
		}
	}

	@Override
	public void keyPressed(KeyEvent e){
		this.handleKey(e.getKeyCode(), 1, e.getModifiers());
	}

	@Override
	public void keyReleased(KeyEvent e){
	}

	@Override
	public void focusGained(FocusEvent e){
	}

	private void notifyOwnerFocus(){
		this.getOwner().stopEdit();
	}

	@Override
	public void focusLost(FocusEvent e){
		// Losing focus only stops the edit. Whether the text is committed is left to the owner.
		this.notifyOwnerFocus();
	}

	public void setText(String s){
		this.updateFontForText(s);
		this.textArea.setText(s);
	}

	public void saveText(StringHolder s){
		s.value = this.textArea.getText();
	}

	/**
	 * Updates the stored bounds in place, so attach must have run first. Unlike attach, it adds no
	 * extra width.
	 */
	public void applyBounds(Bounds b){
		this.bounds.left = b.left;
		this.bounds.right = b.right;
		this.bounds.top = b.top;
		this.bounds.bottom = b.bottom;
		this.setBounds(b.left, b.top, b.right - b.left, b.bottom - b.top);
	}

	public void focus(){
		this.textArea.requestFocusInWindow();
	}

	public Container getContainer() {
		return container;
	}

	public Container setContainer(Container container) {
		this.container = container;
		return container;
	}
}
