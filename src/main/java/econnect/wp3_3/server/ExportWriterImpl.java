package econnect.wp3_3.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import econnect.wp3_3.client.services.ExportWriterInterface;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stores the KML that the client exports as a file in the export folder.
 */
public class ExportWriterImpl extends RemoteServiceServlet implements ExportWriterInterface {

	private static final long serialVersionUID = 1L;

	/**
	 * The export folder: the system property sti.exportDir, by default sti-export under the system
	 * temp folder.
	 */
	static File exportFolder() {
		return new File(System.getProperty("sti.exportDir", new File(System.getProperty("java.io.tmpdir"), "sti-export").getPath()));
	}

	/**
	 * Writes the given KML as a new file.
	 * @param results	The KML content
	 * @return			The name of the file in the export folder
	 */
	@Override
	public String writeKMLFile(String results) {
		try {
			File folder = exportFolder();
			folder.mkdirs();
			File file = File.createTempFile("export", ".kml", folder);
			Files.write(file.toPath(), results.getBytes(StandardCharsets.UTF_8));
			return file.getName();
		} catch (IOException e) {
			throw new RuntimeException("KML file could not be written", e);
		}
	}
}
