package econnect.wp3_3.client.widgets.timeplot;

import com.google.gwt.core.client.JavaScriptObject;

import econnect.wp3_3.client.core.StiCore;

/**
 * Link to JavaScript time plot object
 */
public class StiTimeplot extends JavaScriptObject {

	/**
	 * Instances come only from createStiTimeplot. Like StiMap, every method is final and forwards
	 * to the same-named method of the JS object.
	 */
	protected StiTimeplot() {
	}

	/**
	 * Creates new StiTimeplot object and call init to finalize the creation
	 * @param core the application core
	 * @param window current open window
	 * @param container HTML container name
	 * @return the time plot object
	 */
	public static native StiTimeplot createStiTimeplot(StiCore core, String window, String container) /*-{
		var s = new $wnd.StiTimeplot();
		s.init(core, window, container);
		return s;
	}-*/;

	/**
	 * The earliest loaded time
	 */
	public final native String minTime() /*-{
		return this.minTime();
	}-*/;

	/**
	 * The latest loaded time
	 */
	public final native String maxTime() /*-{
		return this.maxTime();
	}-*/;

	/**
	 * The start of the selected time range, null when nothing is selected
	 */
	public final native String minSelTime() /*-{
		return this.minSelTime();
	}-*/;

	/**
	 * The end of the selected time range, null when nothing is selected
	 */
	public final native String maxSelTime() /*-{
		return this.maxSelTime();
	}-*/;

	public final native void selectTimerange(String minSelTime, String maxSelTime) /*-{
		this.selectTimerange(minSelTime, maxSelTime);
	}-*/;

	/**
	 * plays the selected time range
	 */
	public final native void play() /*-{
		this.play();
	}-*/;

	/**
	 * pauses the animation
	 */
	public final native void pause() /*-{
		this.pause();
	}-*/;

	public final native boolean isPlaying() /*-{
		return this.isPlaying();
	}-*/;
}
