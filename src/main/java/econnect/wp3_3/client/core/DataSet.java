/*
 * Wraps a JS object that groups DataObject overlays under a date string, the term identifier.
 * addObject appends to the same array that getObjects returns, so changes made through either are
 * shared.
 */
package econnect.wp3_3.client.core;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArray;
import com.google.gwt.core.client.JsArrayString;

public class DataSet extends JavaScriptObject {
	protected DataSet() {}
	
	public native static DataSet createDataSet(String date) /*-{
		return { "objects": [], "date": date, "source": "data/xml0.xml" };
	}-*/;

	public final native String getTermIdentifier() /*-{
		return this.date;
	}-*/;
	
	public final native String getSource() /*-{
		return this.source;
	}-*/;

	public final native void addObject(DataObject o) /*-{
		this.objects.push(o);
	}-*/;
	
	public final native JsArray<DataObject> getObjects() /*-{
		return this.objects;		
	}-*/;
	
	/**
	 * createDataSet never sets descriptionDataColumns, so for such a set this field is unset.
	 */
	public final native JsArrayString getDescriptionDataColumns() /*-{
		return this.descriptionDataColumns;
	}-*/;
}
