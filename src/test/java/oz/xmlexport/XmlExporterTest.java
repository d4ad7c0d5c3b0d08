package oz.xmlexport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oz.ObjectList;
import oz.viewer.core.ViewerContext;
import oz.viewer.main.ReportViewer;

class XmlExporterTest {
	@TempDir
	Path dir;

	@Test
	void theInputValuesOfThePageBecomeXml() throws Exception {
		ViewerContext context = new ViewerContext();
		ReportViewer viewer = new ReportViewer(context);
		assertTrue(context.reportList.get(0).open(new File("examples/form-inputs.xml")));
		ObjectList out = new ObjectList(String.class);
		String file = dir.resolve("form.xml").toString();
		assertTrue(XmlExport.write(viewer, file, out));
		assertEquals(file, out.get(0));
		NodeList fields = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file)).getElementsByTagName("field");
		String name = null;
		for (int i = 0; i < fields.getLength(); i++)
			if (((Element) fields.item(i)).getAttribute("name").endsWith(".name_0"))
				name = fields.item(i).getTextContent();
		assertEquals("Alice Example", name);
	}
}
