package econnect.wp3_3.client.slider;

import com.google.gwt.dom.client.DivElement;
import com.google.gwt.dom.client.Document;

/**
 * This class provides the DIV elements for a new slider adds them to a
 * parent container and creates a JsSlider object using the slider in JS.
 * JsSlider itself is a JavaScript overlay class.
 */
public class Slider {
	
	private JsSlider slider;
	
	public Slider(DivElement container, String orientation) {
		DivElement div = Document.get().createDivElement();
		// The ids are fixed, so a second Slider in the same document repeats them.
		div.setId("slider-1");
		div.setClassName("slider");
		// A tab index makes the slider div focusable from the keyboard.
		div.setTabIndex(1);
		
		DivElement inputDiv = Document.get().createDivElement();
		inputDiv.setId("slider-input-1");
		inputDiv.setClassName("slider-input-1");
		
		div.appendChild(inputDiv);
		container.appendChild(div);
		
		// The JS slider is created on divs already attached to the container.
		slider = JsSlider.createSlider(div, inputDiv, orientation);
	}
	
	public JsSlider getSlider() { return slider; }
}
