package oz.client.shape.chart;

/** A hyperlink action of a chart part; the kind is the number the part was asked for (getLink). */
public class ChartLink {
	public final int kind;
	/** the values of the last setter called, in its argument order */
	public Object[] values = new Object[0];

	public ChartLink(int kind) {
		this.kind = kind;
	}

	public void setServer(String url, int port, String readOnly) {
		values = new Object[] { url, port, readOnly };
	}

	public void setServlet(String name, String value) {
		values = new Object[] { name, value };
	}

	public void setUrl(String group, String url) {
		values = new Object[] { group, url };
	}

	public void setPostUrl(String url, String target, String contentType) {
		values = new Object[] { url, target, contentType };
	}

	public void setToc(String name) {
		values = new Object[] { name };
	}

	public void setRepository(String name, String options) {
		values = new Object[] { name, options };
	}

	public void setExecute(String path, String param) {
		values = new Object[] { path, param };
	}

	public void setEvent(String name, String attribute, int area, boolean always) {
		values = new Object[] { name, attribute, area, always };
	}
}
