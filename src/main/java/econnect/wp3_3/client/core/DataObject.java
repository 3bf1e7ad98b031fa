package econnect.wp3_3.client.core;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Overlay on a plain JS object. Some fields read here are not set by createDataObject: status,
 * selected, timeSpanStart, timeSpanEnd and descriptionData. They exist only on objects built
 * elsewhere.
 */
public class DataObject extends JavaScriptObject {

	// Overlay types always have protected, zero argument constructors.
	protected DataObject() {}
	
	/**
	 * New objects start with hover false and an empty timeString.
	 */
	public native static DataObject createDataObject(String name, String description, String place, String timestamp, int percentage, double lon, double lat) /*-{
		return {"name": name, "description": description, "place": place,
    		"timestamp": timestamp, "percentage": percentage, "lon": lon, "lat": lat,
    		"hover": false, "timeString": ""};
    }-*/;

	public final native String getName() /*-{
		return this.name;
	}-*/;

	public final native String getDescription() /*-{
		return this.description;
	}-*/;

	public final native String getLon() /*-{
		return this.lon;
	}-*/;

	public final native String getLat() /*-{
		return this.lat;
	}-*/;

	public final native String getPlace() /*-{
		return this.place;
	}-*/;
	
	public final native boolean getStatus() /*-{
		return this.status;
	}-*/;

	public final native double getPercentage() /*-{
		return this.percentage;
	}-*/;

	public final native String getTimeString() /*-{
		return this.timeString;
	}-*/;

	public final native String getTimeStamp() /*-{
		return this.timestamp;
	}-*/;
	
	public final native String getTimeSpanStart() /*-{
		return this.timeSpanStart;
	}-*/;
	
	public final native String getTimeSpanEnd() /*-{
		return this.timeSpanEnd;
	}-*/;

	public final native void setHover(boolean hover) /*-{
		this.hover = hover;
	}-*/;

	public final native boolean getHover() /*-{
		return this.hover;
	}-*/;

	public final native void setPercentage(double percentage) /*-{
		this.percentage = percentage;
	}-*/;
	
	public final native boolean isSelected() /*-{
		return this.selected;
	}-*/;
	
	/**
	 * Joins the values stored under key with ", ", and a missing key gives an empty string.
	 * descriptionData itself must exist, or the lookup throws.
	 */
	public final native String getDescriptionData(String key) /*-{
		if (this.descriptionData[key])
			return this.descriptionData[key].join(", ");
			return "";
	}-*/;
}
