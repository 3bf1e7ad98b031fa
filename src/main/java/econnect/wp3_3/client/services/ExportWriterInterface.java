package econnect.wp3_3.client.services;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

/**
 * Resolved against the module base URL; it must match the servlet mapping of the implementation.
 */
@RemoteServiceRelativePath("ExportWriterImpl")
public interface ExportWriterInterface extends RemoteService {
	
	/**
	 * Writes the given results as a KML file.
	 * @param results	The content to export
	 * @return	 		The server's answer to the export
	 */
	public String writeKMLFile(String results);
}
