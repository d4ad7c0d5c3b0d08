package oz.cframework.cp.client;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import oz.ObjectList;
import oz.client.event.Event;
import oz.client.shape.ExtendedData;
import oz.client.shape.ShapeOwner;

/**
 * Reads the data sets a report names. Each data info (CSV, XML or JSON) takes its text from the
 * file its data names ("file:sales.csv", relative to the report's folder) or, when the data is not
 * a file, from the data text itself. Every data set of the info becomes rows of its fields:
 * <ul>
 * <li>CSV: one row a line, values split at the column separator (COLSEP: a character or TAB),
 * double quotes around a value kept together; the first line names the columns unless
 * FIELDNAMEINCLUDE is false. With several sets, "//EOR//" lines separate them.</li>
 * <li>XML: the set is the element named like it (else the root); each child element is a row,
 * a field is its attribute or its child element of the field's name.</li>
 * <li>JSON: the set is the member named like it (else the whole text), an array of objects.</li>
 * </ul>
 */
public class OZDataManager {
	private final Map<String, Event> sets = new HashMap<>();
	/** set for a report read from the repository server: its data sets come from there */
	private ReportServer server;
	private String reportPath;

	public void setServer(ReportServer server, String reportPath) {
		this.server = server;
		this.reportPath = reportPath;
	}

	/** The data set of the info and name, or null when the report defines none such. */
	public Event getDataSet(String odiName, String dataSetName) {
		return sets.get(odiName + "." + dataSetName);
	}

	/** Reads every data set of the report; an IOException names the data that cannot be read. */
	public void load(ShapeOwner report, File baseDir) throws IOException {
		ObjectList blocks = report.getExtendedDatas();
		for (int b = 0; b < blocks.size(); b++) {
			ObjectList infos = ((ExtendedData) blocks.get(b)).dataInfos;
			for (int i = 0; i < infos.size(); i++) {
				OZServiceDataInfo info = (OZServiceDataInfo) infos.get(i);
				oz.f.store.BaseStore store = server == null ? null : server.dataModule(reportPath, info.getName());
				String text = store == null ? text(info, baseDir) : null;
				for (int s = 0; s < info.m_pSets.size(); s++) {
					OZDataSet set = (OZDataSet) info.m_pSets.get(s);
					List<String> fields = new ArrayList<>();
					List<Integer> types = new ArrayList<>();
					for (int f = 0; f < set.getFieldList().size(); f++) {
						OZField field = (OZField) set.getFieldList().get(f);
						fields.add(field.getName());
						types.add(field.getType());
					}
					List<String[]> rows;
					if (store != null) rows = ReportServer.rows(store, set.getName(), fields);
					else if (info instanceof OZCSVDataInfo) rows = csv((OZCSVDataInfo) info, text, s, fields);
					else if (info instanceof OZXMLDataInfo) rows = xml(text, set.getName(), fields);
					else rows = json(text, set.getName(), fields);
					sets.put(info.getName() + "." + set.getName(), new Event(info.getName(), set.getName(), fields, types, rows));
				}
			}
		}
	}

	private static String text(OZServiceDataInfo info, File baseDir) throws IOException {
		String data = info.m_strURL == null ? "" : info.m_strURL;
		if (!data.startsWith("file:")) return data;
		File f = new File(data.substring(5));
		if (!f.isAbsolute()) f = new File(baseDir, f.getPath());
		if (!f.isFile()) throw new IOException("data file not found: " + f);
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	static List<String[]> csv(OZCSVDataInfo info, String text, int setIndex, List<String> fields) {
		String[] blocks = text.replace("\r\n", "\n").split("\n" + java.util.regex.Pattern.quote("//EOR//") + "\n?");
		String block = setIndex < blocks.length ? blocks[setIndex] : "";
		char sep = "TAB".equalsIgnoreCase(info.m_strColSep) ? '\t' : info.m_strColSep.isEmpty() ? ',' : info.m_strColSep.charAt(0);
		List<String[]> rows = new ArrayList<>();
		int[] column = null;
		for (String line : block.split("\n")) {
			if (line.trim().isEmpty() && info.m_bIgnoreEmptyRow) continue;
			List<String> values = split(line, sep, info.m_bQuoteProcess);
			if (column == null) {
				column = new int[fields.size()];
				for (int f = 0; f < column.length; f++)
					column[f] = info.m_bFieldNameInclude ? values.indexOf(fields.get(f)) : f;
				if (info.m_bFieldNameInclude) continue;
			}
			String[] row = new String[fields.size()];
			for (int f = 0; f < row.length; f++) {
				String v = column[f] >= 0 && column[f] < values.size() ? values.get(column[f]) : "";
				row[f] = v.equals(info.m_strNullMark) && !v.isEmpty() ? "" : v;
			}
			rows.add(row);
		}
		return rows;
	}

	private static List<String> split(String line, char sep, boolean quotes) {
		List<String> values = new ArrayList<>();
		StringBuilder v = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (quotes && c == '"') {
				if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					v.append(c);
					i++;
				} else quoted = !quoted;
			} else if (c == sep && !quoted) {
				values.add(v.toString().trim());
				v.setLength(0);
			} else v.append(c);
		}
		values.add(v.toString().trim());
		return values;
	}

	static List<String[]> xml(String text, String setName, List<String> fields) throws IOException {
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			f.setXIncludeAware(false);
			root = f.newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("XML data is not well-formed: " + e.getMessage(), e);
		}
		Element set = root;
		org.w3c.dom.NodeList named = root.getElementsByTagName(setName);
		if (!root.getTagName().equals(setName) && named.getLength() > 0) set = (Element) named.item(0);
		List<String[]> rows = new ArrayList<>();
		for (Node n = set.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) continue;
			Element e = (Element) n;
			String[] row = new String[fields.size()];
			for (int i = 0; i < row.length; i++) {
				String name = fields.get(i);
				row[i] = e.getAttribute(name);
				org.w3c.dom.NodeList c = e.getElementsByTagName(name);
				if (row[i].isEmpty() && c.getLength() > 0) row[i] = c.item(0).getTextContent().trim();
			}
			rows.add(row);
		}
		return rows;
	}

	static List<String[]> json(String text, String setName, List<String> fields) throws IOException {
		Object value = new Json(text).read();
		if (value instanceof Map && ((Map<?, ?>) value).get(setName) != null) value = ((Map<?, ?>) value).get(setName);
		if (!(value instanceof List)) throw new IOException("JSON data has no array of rows for " + setName);
		List<String[]> rows = new ArrayList<>();
		for (Object o : (List<?>) value) {
			String[] row = new String[fields.size()];
			for (int i = 0; i < row.length; i++) {
				Object v = o instanceof Map ? ((Map<?, ?>) o).get(fields.get(i)) : null;
				row[i] = v == null ? "" : v instanceof Double && (Double) v == Math.rint((Double) v)
					? String.valueOf(((Double) v).longValue()) : String.valueOf(v);
			}
			rows.add(row);
		}
		return rows;
	}

	/** A small JSON reader: objects become maps, arrays lists, numbers doubles. */
	static class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object read() throws IOException {
			try {
				Object v = value();
				skip();
				if (i < s.length()) throw error();
				return v;
			} catch (IndexOutOfBoundsException | NumberFormatException e) {
				throw error();
			}
		}

		private IOException error() {
			return new IOException("JSON data is not well-formed at character " + i);
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}

		private Object value() throws IOException {
			skip();
			if (i >= s.length()) throw error();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new HashMap<>();
				i++;
				skip();
				if (s.charAt(i) == '}') {
					i++;
					return m;
				}
				while (true) {
					skip();
					Object k = value();
					skip();
					if (!(k instanceof String) || s.charAt(i++) != ':') throw error();
					m.put((String) k, value());
					skip();
					char d = s.charAt(i++);
					if (d == '}') return m;
					if (d != ',') throw error();
				}
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				skip();
				if (s.charAt(i) == ']') {
					i++;
					return l;
				}
				while (true) {
					l.add(value());
					skip();
					char d = s.charAt(i++);
					if (d == ']') return l;
					if (d != ',') throw error();
				}
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; s.charAt(i) != '"'; i++) {
					char d = s.charAt(i);
					if (d == '\\') {
						d = s.charAt(++i);
						if (d == 'u') {
							d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
							i += 4;
						} else if (d == 'n') d = '\n';
						else if (d == 't') d = '\t';
						else if (d == 'r') d = '\r';
					}
					b.append(d);
				}
				i++;
				return b.toString();
			}
			int start = i;
			while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0)
				i++;
			String word = s.substring(start, i);
			if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
			if (word.equals("null")) return null;
			try {
				return Double.parseDouble(word);
			} catch (NumberFormatException e) {
				throw error();
			}
		}
	}
}
