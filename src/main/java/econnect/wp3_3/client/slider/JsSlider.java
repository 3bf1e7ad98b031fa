package econnect.wp3_3.client.slider;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.DivElement;
import com.google.gwt.dom.client.Document;

/**
 * Overlay class for the JavaScript slider created by the Slider class.
 */
public class JsSlider extends JavaScriptObject {
	
	protected JsSlider() {}
		
	/**
	 * Only the exact string "horizontal" makes a horizontal slider. Any other orientation, including
	 * null, makes a vertical one.
	 */
	public static native JsSlider createSlider(DivElement div, DivElement inputDiv, String orientation) /*-{
	 	return new $wnd.Slider(div, inputDiv,  (orientation == 'horizontal') ? 'horizontal' : 'vertical');
	}-*/;


	/**
	 * Sets the maximum value of the slider.
	 */
	public final native void setMaximum(int maximum) /*-{
		this.maximum = maximum;
	}-*/;
		
	/**
	 * Inside JSNI, this is the JS slider object, so this calls its own setValue and not this Java
	 * method.
	 */
	public final native void setValue(int value) /*-{
		this.setValue(value);
	}-*/;
	
	public final native int getValue() /*-{
		return this.getValue();
	}-*/;
	
	/**
	 * All three arguments are passed unchanged to the JS slider's own addChangeListener.
	 */
	public final native void addChangeListener(JavaScriptObject listener, Document document, boolean param) /*-{
		this.addChangeListener(listener, document, param);
	}-*/;
}
