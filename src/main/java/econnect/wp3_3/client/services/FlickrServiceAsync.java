/*
 * Async form of FlickrService: the DataElement array for keyword reaches the callback rather than
 * being returned.
 */
package econnect.wp3_3.client.services;

import com.google.gwt.user.client.rpc.AsyncCallback;

import econnect.wp3_3.shared.DataElement;

/**
 * The asynchronous counterpart of FlickrService
 * 
 *
 */
public interface FlickrServiceAsync {
	
		void getResultsAsKmlString(String keyword, 
				AsyncCallback<DataElement[]> callback);
}
