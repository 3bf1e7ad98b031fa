package econnect.wp3_3.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends an exported file of the export folder as a KML attachment.
 */
public class ExportServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String name = request.getParameter("ExportedFilename");
		File folder = ExportWriterImpl.exportFolder().getCanonicalFile();
		File file = new File(folder, name == null ? "" : name).getCanonicalFile();
		// Only a file directly inside the export folder is sent.
		if (name == null || !folder.equals(file.getParentFile()) || !file.isFile()) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType("application/vnd.google-earth.kml+xml");
		response.setHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
		Files.copy(file.toPath(), response.getOutputStream());
	}
}
