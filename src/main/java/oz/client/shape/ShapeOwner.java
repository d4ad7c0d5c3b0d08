package oz.client.shape;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oz.ObjectList;
import oz.runtime.script.ScriptEngine;
import oz.cframework.cp.client.OZDataManager;
import oz.client.resource.ResourceLoader;
import oz.client.resource.ResourceResolver;
import oz.client.shape.overlay.OverlayShape;
import oz.viewer.canvas.CanvasView;

/**
 * The report: its pages (PageShape children), data definitions, parameters, scripts and
 * languages, as the parser fills them in, and what the shapes reach through their document.
 */
public class ShapeOwner extends Document {
	public int compatFlags = 15;
	public boolean newLayoutMode;
	public boolean readOnly;
	public final JoinData joinData = new JoinData();
	public String dateOptions = "";
	public boolean hideDropDownButton;
	public int formFlags;
	/** The text shape a band duplicates from. */
	public TextShape current;
	private ScriptEngine scriptEngine;
	/** Fills are drawn opaque instead of blended. */
	public boolean noAlphaBlending;
	/** The fonts of the report's output (none beyond the system's). */
	public Object fontManager;
	/** 0 on screen, 1 when printing. */
	public int printMode;
	private final ResourceCache imageCache;

	protected final CanvasView view;
	protected final OZDataManager dataManager;
	protected final ResourceLoader resources;
	protected final int pageCount;
	protected final String dataSource, locale, template;
	protected final boolean ignoreErrors;
	protected long timestamp;
	protected int pageMode;
	protected boolean ignoreNullData, scriptBce;
	protected String language = "";
	protected int scriptFlags;

	private final ObjectList selections = new ObjectList(ShapeSelection.class);
	private final ObjectList overlays = new ObjectList(OverlayShape.class);
	private final ObjectList variables = new ObjectList(Variable.class);
	private final ObjectList extendedDatas = new ObjectList(ExtendedData.class);
	private final Vector params = new Vector();
	private final Vector toolbarParams = new Vector();
	private final Values fieldValues = new Values(), languageValues = new Values();
	private final Map<String, Integer> fieldTypes = new HashMap<>();
	/** Script name to script text: event scripts, bind scripts and parameter scripts. */
	public final Map<String, String> scripts = new HashMap<>(), bindScripts = new HashMap<>(), paramScripts = new HashMap<>();

	public ShapeOwner(CanvasView view, OZDataManager dataManager, ResourceLoader resources, int pageCount,
			String dataSource, String locale, String template, boolean ignoreErrors) {
		super((Document) null);
		document = this;
		setShapeType(200);
		this.view = view;
		this.dataManager = dataManager;
		this.resources = resources;
		this.pageCount = pageCount;
		this.dataSource = dataSource;
		this.locale = locale;
		this.template = template;
		this.ignoreErrors = ignoreErrors;
		imageCache = new ResourceCache(resources, "", 1);
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public boolean hasPageMode() {
		return pageMode != 0;
	}

	public void setPageMode(int mode) {
		pageMode = mode;
	}

	public void setIgnoreNullData(boolean b) {
		ignoreNullData = b;
	}

	public void setScriptBce(boolean b) {
		scriptBce = b;
	}

	public void addVariable(Variable v) {
		variables.add(v);
	}

	public ObjectList getSelections() {
		return selections;
	}

	public void addOverlay(OverlayShape overlay) {
		overlays.add(overlay);
	}

	public void addScript(String path, String text) {
		scripts.put(path, text);
	}

	public void addBindScript(String path, String text) {
		bindScripts.put(path, text);
	}

	public void addParamScript(String path, String varName, String text) {
		paramScripts.put(varName, text);
	}

	/** A script path made into a JavaScript name: every character that is not a letter, digit or _ becomes _. */
	public static String toScriptName(String path) {
		StringBuilder sb = new StringBuilder(path.length());
		for (char c : path.toCharArray())
			sb.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
		return sb.toString();
	}

	public Vector getParams() {
		return params;
	}

	public ObjectList getExtendedDatas() {
		return extendedDatas;
	}

	public Values getFieldValues() {
		return fieldValues;
	}

	public Map<String, Integer> getFieldTypes() {
		return fieldTypes;
	}

	public Values getLanguageValues() {
		return languageValues;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Vector getToolbarParams() {
		return toolbarParams;
	}

	/** The report date: the data time stamp when one was given, else now. */
	public long getToday() {
		return timestamp > 0 ? timestamp : System.currentTimeMillis();
	}

	public long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public CanvasView getViewer() {
		return view;
	}

	/** the scale the report is drawn at: its own size */
	public double getScale() {
		return 1;
	}

	/** The report keeps no time zone of its own: dates are shown in the system's. */
	public java.util.TimeZone getTimeZone() {
		return java.util.TimeZone.getDefault();
	}

	public java.util.Locale getLocale() {
		return java.util.Locale.getDefault();
	}

	/** Numbers in data are read leniently (a bad number reads as 0 rather than failing). */
	public boolean isLenientNumbers() {
		return true;
	}

	/** The selections of the report, which radio buttons bind to. */
	public ObjectList getBindings() {
		return selections;
	}

	public ResourceCache getImageCache() {
		return imageCache;
	}

	public boolean isTransparentBackground() {
		return false;
	}

	public boolean isScaleImage() {
		return true;
	}

	public Object getColorProfile() {
		return null;
	}

	/** The resolver the exporters read images through. */
	public ResourceResolver getResourceResolver() {
		return resources instanceof ResourceResolver ? (ResourceResolver) resources : new ResourceResolver(null);
	}

	public ResourceLoader getResources() {
		return resources;
	}

	public OZDataManager getDataManager() {
		return dataManager;
	}

	/** The tool mode of the view: 0 when the report is only viewed. */
	public int getToolMode() {
		return 0;
	}

	/** The report's script session, made on first use. */
	public ScriptEngine getScriptEngine() {
		if (scriptEngine == null) scriptEngine = new ScriptEngine();
		return scriptEngine;
	}

	public int getScriptFlags() {
		return scriptFlags;
	}

	public void setScriptFlags(int flags) {
		scriptFlags = flags;
	}

	public int getEventFlags() {
		return scriptFlags;
	}

	public void setEventFlags(int flags) {
		scriptFlags = flags;
	}

	/** Text values by name (report field values, localized texts). */
	public static class Values extends HashMap<String, String> {
		public void set(String name, String value) {
			put(name, value);
		}
	}

	/** Joined data sets: their infos by name, and the names in order. */
	public static class JoinData {
		public final Map<String, DataSetInfo> infos = new HashMap<>();
		public final ObjectList names = new ObjectList(String.class);
	}

	// What the form controls hand to the painting context of their shapes, and read of the report
	public Object renderContext;
	/** Bit 1: text fields hold styled text. */
	public int options;
	public final FontAliases fontAliases = new FontAliases();

	public Object getFontCache() {
		return fontManager;
	}

	public Object getOptions() {
		return view == null ? null : view.getOptions();
	}

	public boolean isPrinting() {
		return printMode != 0;
	}

	public boolean isAntialiased() {
		return true;
	}

	/** The definition's font aliases (FONTALIAS), by which controls and editors pick a family. */
	public static class FontAliases {
		public String resolve(String name) {
			return oz.client.FontInfo.resolve(name);
		}
	}

	// What the office exporters read

	/** Maps a font name to the name written to a file; null: names are written as they are. */
	public interface FontMapper {
		String map(String name);
	}

	public FontMapper fontMapper;

	/** The report's bookmarks: the model names each by its key. */
	public ShapeOwner getReport() {
		return this;
	}

	public ShapeOwner getBookmarks() {
		return this;
	}

	public String nameOf(String key) {
		return key;
	}
	/** 0: the report is viewed, not designed. */
	public int viewMode;
	/** Bit 0: choice controls keep their own height when exported. */
	public int layoutFlags;

	public CanvasView getViewOptions() {
		return view;
	}

	public java.util.Locale getFormatOptions() {
		return getLocale();
	}
}
