package oz.client.shape;

import java.util.LinkedHashMap;
import java.util.Map;

/** The parameters, options and browser options a hyperlink of a shape passes on. */
public class LinkParams {
	public final Map<String, String> params = new LinkedHashMap<>(), options = new LinkedHashMap<>(),
			browserOptions = new LinkedHashMap<>();

	public void setParam(String name, String value) {
		params.put(name, value);
	}

	public void setOption(String name, String value) {
		options.put(name, value);
	}

	public void setBrowserOption(String name, String value) {
		browserOptions.put(name, value);
	}
}
