/*
 * Async form of ExportWriterInterface; writeKMLFile's string reply reaches the callback instead of
 * being returned.
 */
package econnect.wp3_3.client.services;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * The asynchronous counterpart of ExportWriterInterface
 *
 */
public interface ExportWriterInterfaceAsync {
	
		void writeKMLFile(String results,
			AsyncCallback<String> callback);
}
