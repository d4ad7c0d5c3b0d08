/*
 * Opens example form definitions in a ReportViewer and applies input to the page's shapes. It then
 * writes the form data with XmlExport.write into a temporary folder and parses every field element
 * back into a map from its name attribute to its text. The tests check a date entered as text,
 * plain text values, an empty field and the options of a radio group.
 */
package oz.xmlexport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oz.ObjectList;
import oz.client.shape.DateField;
import oz.client.shape.Field;
import oz.client.shape.ShapeNode;
import oz.client.shape.ShapePage;
import oz.viewer.core.ViewerContext;
import oz.viewer.main.ReportViewer;

class XmlExporterTest {
	@TempDir
	Path dir;

	/** the form-data XML of the definition after the input on its page, read back as name and value */
	private Map<String, String> formData(String definition, Consumer<ShapePage> input) throws Exception {
		ViewerContext context = new ViewerContext();
		ReportViewer viewer = new ReportViewer(context);
		// The first report in the context's list is opened from the definition, and the input then
		// goes to the root page of the context's current view.
		assertTrue(context.reportList.get(0).open(new File(definition)));
		input.accept(context.getCurrentView().getRoot());
		ObjectList out = new ObjectList(String.class);
		String file = dir.resolve("form.xml").toString();
		assertTrue(XmlExport.write(viewer, file, out));
		// The first entry that write records in out must be the path it was given.
		assertEquals(file, out.get(0));
		// Each field element in the whole document is read, whatever its nesting.
		NodeList fields = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file)).getElementsByTagName("field");
		Map<String, String> values = new HashMap<>();
		// A name that appears twice keeps only its last value, because the map's put replaces it.
		for (int i = 0; i < fields.getLength(); i++)
			values.put(((Element) fields.item(i)).getAttribute("name"), fields.item(i).getTextContent());
		return values;
	}

	@Test
	void theInputValuesOfThePageBecomeXml() throws Exception {
		// a date typed in the window, as its spinner hands it on
		Map<String, String> values = formData("examples/form-inputs.xml", page -> {
			for (Object o : page.shapes)
				if (((ShapeNode) o).getName().equals("birth"))
					((DateField) o).setTextAndRefresh("1992-04-15", true);
		});
		assertEquals("Alice Example", values.get("_Page1.Form.name_0"));
		// GregorianCalendar months start at 0, so month 3 is April. The text "1992-04-15" must
		// therefore be stored as the milliseconds of local midnight on 15 April 1992.
		assertEquals(new GregorianCalendar(1992, 3, 15).getTimeInMillis(), Long.parseLong(values.get("_Page1.Form.birth_0")));
		assertEquals("North", values.get("_Page1.Form.region_0"));
		assertEquals("Please call after 5 pm.", values.get("_Page1.Form.note_0"));
		// The field element exists but has no text, so the value is the empty string rather than
		// null, which a missing element would give.
		assertEquals("", values.get("_Page1.Form.sign_0"));
	}

	@Test
	void eachRadioOfAGroupTellsWhetherItIsChosen() throws Exception {
		// the group's value "Plus", as its data or a script's SetValue gives it to each option
		Map<String, String> values = formData("examples/form-scripts.xml", page -> page.shapes.forEach(o -> {
			// Every Field on the page gets the same caption "Plus", so each option of the group
			// sees one group value.
			if (o instanceof Field) ((Field) o).setCaption("Plus");
		}));
		// Options are named by the group name, a dot and a 0-based index. Here option 0 must read
		// "n" and option 1 must read "y".
		assertEquals("n", values.get("_Page1.Form.plan.0_0"));
		assertEquals("y", values.get("_Page1.Form.plan.1_0"));
	}
}
