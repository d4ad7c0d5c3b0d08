package oz.client.shape;

/** A link on a shape: its type (33 a bookmark in the report, 17 and 18 a URL), target and URL. */
public class HyperlinkInfo {
	private final int type;
	private final String target, url;

	public HyperlinkInfo(int type, String target, String url) {
		this.type = type;
		this.target = target;
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public String getTarget() {
		return target;
	}

	public String getUrl() {
		return url;
	}
}
