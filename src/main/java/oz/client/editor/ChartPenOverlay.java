/*
 * Inline editor that, when attached while not editing, creates a TextEditor on parentContainer
 * over editArea, and otherwise falls back to the default attach. While isEditing() holds,
 * container, bounds, text, focus and state calls are forwarded to that overlay. detach hides it,
 * removes it from parentContainer and drops the reference.
 */
package oz.client.editor;

import java.awt.Container;

import oz.Bounds;
import oz.StringHolder;
import oz.viewer.core.ViewerContext;

public class ChartPenOverlay extends InlineEditor
{
	private TextEditor overlay = null;

	@Override
	public boolean attach(boolean isText)
	{
		if(!isEditing())
		{
			overlay = new TextEditor(this);
			overlay.setHost(host);
			return overlay.attach(parentContainer, editArea);
		}
		return super.attachDefault();
	}

	@Override
	public Container getContainer()
	{
		Container c = super.getContainer();
		if(isEditing())
		{
			c = overlay.getContainer();
		}
		return c;
	}

	@Override
	public Container wrapContainer(ViewerContext host, Container pp)
	{
		Container c = super.wrapContainer(host, pp);
		if(isEditing())
		{
			c = overlay.setContainer(pp);
		}
		return c;
	}

	@Override
	public void updateBounds(Bounds r)
	{
		super.updateBounds(r);
		if(isEditing())
		{
			overlay.applyBounds(r);
		}
	}

	@Override
	public void applyState(StringHolder tp)
	{
		if(isEditing())
		{
			overlay.saveText(tp);
		}
	}

	@Override
	public void applyText(String text)
	{
		if(isEditing())
		{
			overlay.setText(text);
		}
	}

	@Override
	public void refresh()
	{
		super.refresh();
		if(isEditing())
		{
			overlay.focus();
		}
	}

	@Override
	public void detach()
	{
		if(overlay != null)
		{
			overlay.setVisible(false);
			parentContainer.remove(overlay);
			overlay = null;
		}
	}

	@Override
	public void onHide(){}

	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		// Bounds go only to the overlay; the inherited setBounds is not called.
		if(isEditing())
		{
			overlay.setBounds(x, y, width, height);
		}
	}

}
