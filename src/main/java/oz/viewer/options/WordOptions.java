package oz.viewer.options;

/**
 * Word export options: tables, Word 2003 XML, links, page header/footer bands.
 */
public class WordOptions extends FormatOptions {
	private boolean saveAsTable, saveAsXml, saveLinkUrl, saveLinkToc, saveToHeaderFooter;

	public boolean isSaveAsTable() { return saveAsTable; }
	public boolean isSaveAsXml() { return saveAsXml; }
	public boolean isSaveLinkUrl() { return saveLinkUrl; }
	public boolean isSaveLinkToc() { return saveLinkToc; }
	public boolean isSaveToHeaderFooter() { return saveToHeaderFooter; }
}
