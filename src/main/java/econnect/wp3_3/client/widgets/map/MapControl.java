/*
 * A clickable image tool that, together with Map, keeps one map tool active at a time. Clicking a
 * control that is not active deactivates the current one and activates this one: each switch swaps
 * the image and tells the JS map by id. The add tool is refused with an alert when the core
 * reports the data source limit reached and individualSet is false.
 */
package econnect.wp3_3.client.widgets.map;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Image;

import econnect.wp3_3.client.core.StiConstants;

/**
 * map control with 2 images and can be activated/deactivated
 *
 */
public class MapControl {
	
	private Map map;
	private String activeImageURL;
	private String deactiveImageURL;
	private String id;
	private Image button;

	public MapControl(final Map map, final String activeImageURL, final String deactiveImageURL, final String id, String title){
		
		this.map = map;
		this.activeImageURL = activeImageURL;
		this.deactiveImageURL = deactiveImageURL;
		this.id = id;
		final StiConstants textConstants = GWT.create(StiConstants.class);
		
		// initialize and create button
		button =  new Image(this.deactiveImageURL);
		button.setTitle(title);
		button.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Clicking the already active control does nothing.
				if(map.getActiveControl() != MapControl.this) 
				{
					if(id == "add")
					{
						// Don't allow to add more datasources than allowed
						if(map.core.isMaximumReached() && !map.core.individualSet())
						{
							map.core.alert(textConstants.maxDatasources());
							return;
						}
						
					}
					// The old tool is deactivated before this one activates, so the JS map gets
					// the two ids in that order.
					map.getActiveControl().deactivate();
					activate();
				}
			}});
	}

	/**
	 * resets the map control
	 */
	public void deactivate() {	
		button.setUrl(deactiveImageURL);
		map.getJsMap().deactivate(id);
	}
	
	/**
	 * activates the map control
	 */
	public void activate(){

		button.setUrl(activeImageURL);
		map.getJsMap().activate(id);		
		// Recorded last so Map only sees this control as active after the JS map has been
		// switched.
		map.setActiveControl(this);
	}
	
	public Image getButton(){
		return button;
	}
	
}
