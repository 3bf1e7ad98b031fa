package econnect.wp3_3.client.widgets.map;

import com.google.gwt.core.client.JavaScriptObject;

import econnect.wp3_3.client.core.StiCore;

/**
 * Link to JavaScript map object
 */
public class StiMap extends JavaScriptObject {
	
	/**
	 * Instances come only from createStiMap. As a JavaScriptObject overlay, the class needs this
	 * protected empty constructor, and every method is final and forwards to the same-named method
	 * of the JS object.
	 */
	protected StiMap(){ 
	}
	
	/**
	 * Creates new StiMap object and call init to finalize the creation
	 * @param core the application core
	 * @param window current open window
	 * @param container HTML container name
	 * @return the mapping object
	 */
	public static native StiMap createStiMap(StiCore core, String window, String container) /*-{
		var s = new $wnd.StiMap();
		s.init(core,window,container);
		return s;
	}-*/;
	
	/**
	 * activates the control belonging to the given id
	 * @param id
	 */
	public final native void activate(String id)/*-{
		this.activate(id);
	}-*/;
	
	/**
	 * deactivates the control belonging to the given id
	 * @param id
	 */
	public final native void deactivate(String id)/*-{
		this.deactivate(id);
	}-*/;

	/**
	 * get the number of maps
	 */
	public final native int getMapCount()/*-{
		return this.getMapCount();
	}-*/;
	
	/**
	 * gets the name of the map belonging to the index
	 * @param index
	 * @return the map name
	 */
	public final native String getMapName(int index) /*-{
		return this.getMapName(index);
	}-*/;
	
	/**
	 * sets the base layer to the indexed map
	 * @param index
	 */
	public final native void setMap(int index)/*-{
		this.setMap(index);
	}-*/;
	
	/**
	 * gets the number of available overlays 
	 */
	public final native int getOverlayCount()/*-{
		return this.getOverlayCount();
	}-*/;
	
	/**
	 * gets the name of the overlay belonging to the index
	 * @param index overlay index
	 */
	public final native String getOverlayName(int index)/*-{
		return this.getOverlayName(index);
	}-*/;
	
	/**
	 * toggles the overlay belonging to the index
	 * @param index overlay index
	 */
	public final native void setOverlay(int index)/*-{
		this.setOverlay(index);
	}-*/;
	
	/**
	 * gets the number of zoom levels
	 */
	public final native int getNumZoomLevels()/*-{
		return this.getNumZoomLevels();
	}-*/;
	
	/**
	 * gets the current zoom value
	 * 0=maximum zoom out
	 * 1=maximum zoom in
	 * @return current zoom value
	 */
	public final native float getZoom()/*-{
		return this.getZoom();
	}-*/;
	
	/**
	 * zoom in/out
	 * 0=maximum zoom out
	 * 1=maximum zoom in
	 * @param zoom the desired zoom value
	 */
	public final native void zoom(float zoom)/*-{
		this.zoom(zoom);
	}-*/;

	/**
	 * Toggles the connections display. Map treats the result as the new state, with true meaning
	 * connections are shown.
	 */
	public final native boolean connectionsClick()/*-{
		return this.connectionsClick();
	}-*/;

	/**
	 * Sets base layer, center and zoom in one call. Zoom here is an int, not the 0 to 1 fraction
	 * taken by zoom(float).
	 */
	public final native void configure(int baseLayerIndex, float longitudeCenter, float latitudeCenter, int zoom)/*-{
		this.configure(baseLayerIndex, longitudeCenter, latitudeCenter, zoom);
	}-*/;
	
	public final native int baseLayerIndex()/*-{
		return this.baseLayerIndex();
	}-*/;

	public final native float centerLon()/*-{
		return this.centerLon();
	}-*/;
	
	public final native float centerLat()/*-{
		return this.centerLat();
	}-*/;
	
	/**
	 * Returns the connection state as an int, while connectionsClick reports it as a boolean.
	 */
	public final native int getConnections()/*-{
		return this.getConnections();
	}-*/;
	
	public final native void setConnections(int value)/*-{
		this.setConnections(value);
	}-*/;
}
