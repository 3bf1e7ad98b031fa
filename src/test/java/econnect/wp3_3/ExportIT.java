/*
 * Checks KML export end to end: a local KML file is loaded, exported, fetched over HTTP through
 * the download link, and parsed. A second test probes the download servlet with names that must
 * give 404. Each placemark is flattened to one pipe-joined string, so a single list comparison
 * checks every field and the order of the placemarks.
 */
package econnect.wp3_3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.openqa.selenium.support.ui.Select;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExportIT extends BrowserHarness {

	/**
	 * Returns the text of the first element with that tag below the parent, or "-" when there is
	 * none, so a missing field still holds its place in the joined string; a placemark with only
	 * "when" gives "-" for begin and end.
	 */
	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "-" : nodes.item(0).getTextContent();
	}

	@Test
	public void exportALoadedSet() throws Exception {
		open("");
		new Select(first("#mainContainer select")).selectByVisibleText("local KML");
		first("#localKMLFileChooser").sendKeys(new File("src/test/resources/local-places.kml").getAbsolutePath());
		first("img[src$='openImage.png']").click();
		waitFor(() -> tabLabels().size() == 1);
		first("img[title='Export dataset']").click();
		waitFor(() -> first("#tableWindow a.gwt-Anchor").isDisplayed());
		String href = first("#tableWindow a.gwt-Anchor").getAttribute("href");
		// The file is fetched outside the browser, straight from the href of the link.
		HttpURLConnection connection = (HttpURLConnection) new URL(href).openConnection();
		assertEquals(200, connection.getResponseCode());
		List<String> placemarks = new ArrayList<>();
		try (InputStream in = connection.getInputStream()) {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("Placemark");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element p = (Element) nodes.item(i);
				placemarks.add(String.join("|", text(p, "name"), text(p, "address"), text(p, "description"),
						text(p, "coordinates"), text(p, "when"), text(p, "begin"), text(p, "end")));
			}
		}
		assertEquals(Arrays.asList(
				"Garden Gate|Hauptstraße 1, Heidelberg|Gate of the castle garden|8.715,49.41|2010-06-01|-|-",
				"Old Bridge|Alte Brücke, Heidelberg|Bridge over the Neckar|8.71,49.414|-|2011-01-01|2011-12-31"), placemarks);
		first("#tableWindow a.gwt-Anchor").click();
		// Clicking the link hides it again.
		assertFalse(first("#tableWindow a.gwt-Anchor").isDisplayed());
	}

	@Test
	public void downloadStaysInsideTheExportFolder() throws Exception {
		open("");
		// ExportServlet answers 404 unless the resolved file sits directly in the export folder
		// and is a file. The first name resolves outside the folder. The second does not exist.
		// The empty name resolves to the folder itself, whose parent is not the folder.
		for (String name : Arrays.asList("../sti-export-outside.kml", "missing.kml", "")) {
			HttpURLConnection connection = (HttpURLConnection) new URL(base + "sti/ExportServlet?ExportedFilename=" + name).openConnection();
			assertEquals(404, connection.getResponseCode());
		}
	}
}
