/*
 * Abstract base for one option tab: it holds the ViewerSettings being edited and the
 * OptionContainer it sits in, both set through setters after construction. Subclasses supply the
 * default title, apply and onShow; commit simply delegates to apply, and getTitle prefers a
 * non-empty custom title over the default one.
 */
package oz.viewer.dialogs;

import javax.swing.JPanel;

import oz.viewer.config.ViewerSettings;

//-------------------------------------------------------------------------
// Base class of option tab panels
//
public abstract class OptionPanelBase extends JPanel {
	
	//-------------------------------------------------------------------------
	// Field
	//
	private OptionContainer tabContainer = null;
	/**
	 * Null until setSettings is called; subclasses read it when shown and when applying.
	 */
	protected ViewerSettings settings;

	private int type = 0;

	private String customTitle;
	
	//-------------------------------------------------------------------------
	// Constructor
	//
	public OptionPanelBase(int type) {		
		this.type = type;
		this.settings = null;
		// A null layout means subclasses must place every child with setBounds.
		setLayout(null);
	}
	
	public int getType() { return type; }
	
	//-------------------------------------------------------------------------
	// Settings
	//
	public ViewerSettings getSettings() { return settings; }
	public void setSettings(ViewerSettings settings) {
		this.settings = settings;
	}

	public void setTitle(String title) {
		customTitle = title;
	}
	
	public void setTabContainer(OptionContainer tabContainer) { this.tabContainer = tabContainer; }
	public OptionContainer getTabContainer() { return tabContainer; }
	
	//-------------------------------------------------------------------------
	// Commit
	//
	public boolean commit() {
		return apply();
	}
	
	/**
	 * Get title
	 */
	public String getTitle() {
		
		// An empty custom title counts as unset and falls back to getDefaultTitle.
		if(customTitle != null && customTitle.length() != 0) {
			return customTitle;
		}
		
		return getDefaultTitle();
	}
	
	protected abstract String getDefaultTitle();
	
	/**
	 * Applies the panel's values to the settings
	 */
	protected abstract boolean apply();
	
	/**
	 * Called when the panel is shown
	 */
	protected abstract void onShow();
	
}
