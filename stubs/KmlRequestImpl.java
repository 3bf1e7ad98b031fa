/*
 * Stand-in for the KML data service at /services/KmlRequestImpl, which this repo lacks. It answers
 * a keyword search (parameter kml) over the bundled sample-places.kml with a KML Document of the
 * placemarks whose name, description or address contains the keyword, ignoring case.
 */

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class KmlRequestImpl extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String keyword = request.getParameter("kml") == null ? "" : request.getParameter("kml").toLowerCase(Locale.ROOT);
		try (InputStream in = getClass().getResourceAsStream("/sample-places.kml")) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document kml = factory.newDocumentBuilder().parse(in);
			NodeList placemarks = kml.getElementsByTagNameNS("*", "Placemark");
			for (int i = placemarks.getLength() - 1; i >= 0; i--) {
				Element placemark = (Element) placemarks.item(i);
				if (!matches(placemark, "name", keyword) && !matches(placemark, "description", keyword)
						&& !matches(placemark, "address", keyword)) {
					placemark.getParentNode().removeChild(placemark);
				}
			}
			response.setContentType("application/vnd.google-earth.kml+xml;charset=UTF-8");
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(kml), new StreamResult(response.getOutputStream()));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static boolean matches(Element placemark, String tag, String keyword) {
		NodeList nodes = placemark.getElementsByTagNameNS("*", tag);
		return nodes.getLength() > 0 && nodes.item(0).getTextContent().toLowerCase(Locale.ROOT).contains(keyword);
	}
}
