package econnect.wp3_3.client.services;

import com.google.gwt.user.client.rpc.RemoteService;

import econnect.wp3_3.shared.DataElement;

/**
 * The remote service interface between server and client
 * 
 */
public interface FlickrService extends RemoteService {
	
		/**
		 * Returns DataElement objects, so that class must be serializable for GWT RPC.
		 */
		public DataElement[] getResultsAsKmlString(String keyword);
}
