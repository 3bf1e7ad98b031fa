/*
 * Wraps a JavaScript map object and builds the side panel that drives it: base-map and overlay
 * popup menus, navigation and drilldown tools, a connections toggle and a vertical zoom slider.
 * The constructor creates the JS map and registers callbacks on it, so the JS side can later call
 * setAddElementContext (to open an add-element form at a clicked position) and setValue (to move
 * the slider). The active tool is held in activeControl, which MapControl instances set through
 * setActiveControl. initMapControls must run before any add-mode click or zoom callback, because
 * it creates the navigation control, first sets activeControl and creates the zoom slider. Zoom is
 * exchanged between the JS map and the slider on an integer scale from 0 to max.
 */
package econnect.wp3_3.client.widgets.map;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.DivElement;
import com.google.gwt.dom.client.Document;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;

import econnect.wp3_3.client.core.ApplicationConstants;
import econnect.wp3_3.client.core.DataObject;
import econnect.wp3_3.client.core.StiConstants;
import econnect.wp3_3.client.core.StiCore;
import econnect.wp3_3.client.slider.JsSlider;
import econnect.wp3_3.client.slider.Slider;

import java.util.Date;

/**
 * Map container.
 */
public class Map {
	
	/**
	 * link to js object 
	 */
	private StiMap jsMap;
	
	/**
	 * active map control
	 */
	private MapControl activeControl;
	
	/**
	 * Package-visible so that MapControl can reach it as map.core for the data source limit check
	 * and alerts.
	 */
	StiCore core;
	
	/**
	 * navigation control
	 */
	private MapControl navigate;
	
	/**
	 * Created in initMapControls; setValue reads it, so that method must run first.
	 */
	private Slider zoomBar;
	
	/**
	 * Slider resolution: slider values 0..max stand for zoom fractions 0..1 passed to the JS map.
	 */
	private int max = 1000;
	
	/**
	 * Its picture and title reflect the connections state returned by the JS map; setConImage
	 * updates both.
	 */
	private Image connections;
	
	public Map(StiCore core, String window, String container){

		this.core = core;
		jsMap = StiMap.createStiMap(core, window, container);
		// The callbacks can only be attached once jsMap exists, hence after createStiMap.
		listen(jsMap);
	}
	
	/**
	 * Hands the JS map the way back: in add mode it opens the add form at the clicked position, and
	 * it reports its zoom to the zoom bar.
	 */
	private native void listen(StiMap map) /*-{
		var self = this;
		map.addElementContext = $entry(function(lon, lat, left, top, width, height) {
			self.@econnect.wp3_3.client.widgets.map.Map::setAddElementContext(DDIIII)(lon, lat, left, top, width, height);
		});
		map.setValue = $entry(function(value) {
			self.@econnect.wp3_3.client.widgets.map.Map::setValue(F)(value);
		});
	}-*/;
	
	/**
	 * Creates map controls and the layout.
	 */
	public Grid initMapControls() { 
		
		// GWT.create returns the generated implementations of the constant interfaces, which
		// supply image URLs and localized texts.
		final ApplicationConstants constants = GWT.create(ApplicationConstants.class);
		final StiConstants textConstants = GWT.create(StiConstants.class);
	
		// add navigation control, which is active by default
		navigate = new MapControl(this, constants.navigateClickImage(), constants.navigateImage(), "navigate", textConstants.navigate());
		
		// add drilldown buttons
		final MapControl polygonDrilldown = new MapControl(this, constants.polygonClickImage(), constants.polygonImage(), "polygon", textConstants.polygonDrilldown());
		final MapControl circleDrilldown = new MapControl(this, constants.circleClickImage(), constants.circleImage(), "circle", textConstants.circleDrilldown());
		final MapControl countryDrilldown = new MapControl(this, constants.countryClickImage(), constants.countryImage(), "country", textConstants.countryDrilldown());
		final MapControl addElement = new MapControl(this, constants.addClickImage(), constants.addImage(), "add", textConstants.addElement());
		// This call is what first sets activeControl; the controls' click handlers and
		// switchToNavigation deactivate that control before switching.
		navigate.activate();
		
		connections = new Image(constants.connectionsImage());
		connections.setTitle(textConstants.showConnections());
		connections.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The JS map's boolean result alone decides which image and title setConImage
				// shows.
				boolean active = jsMap.connectionsClick();
				setConImage(active);
			}
		});
		
		// put drilldown buttons into one column
		VerticalPanel drilldown = new VerticalPanel();
		drilldown.add(polygonDrilldown.getButton());
		drilldown.add(circleDrilldown.getButton());
		drilldown.add(countryDrilldown.getButton());
		drilldown.add(addElement.getButton());
		drilldown.setStyleName("center");
		
		
		/**
		 * maps menu
		 */
		final MenuBar mapsMenu = new MenuBar(true);
		final Image maps = new Image(constants.mapsImage());
		mapsMenu.setAnimationEnabled(true);
		
		for(int i=0; i<jsMap.getMapCount(); i++){
			// A per-iteration final copy is needed because the anonymous Command cannot capture
			// the changing loop variable.
			final int index = i;
			mapsMenu.addItem(jsMap.getMapName(i), new Command(){
				@Override
				public void execute() {
					jsMap.setMap(index);
					// Picking a map closes the popup and restores the unpressed icon, matching the
					// state a second icon click would give.
					RootPanel.get().remove(mapsMenu);
					maps.setUrl(constants.mapsImage());
				}});
		}
		mapsMenu.addStyleName("zHigh");
		
		// listener
		maps.setTitle(textConstants.mapLayers());
		maps.addClickHandler( new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// RootPanel.remove returns false when the menu is not attached, so each icon click
				// toggles it: open on the first, closed on the next. The menu opens 3 px right of
				// the icon's parent; e.g. parent left 10 and width 40 gives left 53, top aligned
				// with the icon.
				if(RootPanel.get().remove(mapsMenu)!=true){
					maps.setUrl(constants.mapsClickImage());
					int left = (maps.getParent().getAbsoluteLeft() + maps.getParent().getOffsetWidth() + 3);
					int top = maps.getAbsoluteTop();
					RootPanel.get().add(mapsMenu, left, top);
				} else {
					maps.setUrl(constants.mapsImage());
				}
			}});
		
		/**
		 * overlay menu 
		 */
		final Image overlay = new Image(constants.addImage());
		final MenuBar overlayMenu = new MenuBar(true);
		overlayMenu.setAnimationEnabled(true);
		
		// Built like the maps menu, with one item per overlay index and the same open/close toggle
		// below.
		for(int i=0; i<jsMap.getOverlayCount(); i++){
			final int index = i;
			overlayMenu.addItem(jsMap.getOverlayName(i), new Command(){
				@Override
				public void execute() {
					jsMap.setOverlay(index);
					RootPanel.get().remove(overlayMenu);
					overlay.setUrl(constants.addImage());
				}});
		}
		overlayMenu.addStyleName("zHigh");
		
		// listener
		overlay.setTitle(textConstants.overlayLayers());
		overlay.addClickHandler( new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if(RootPanel.get().remove(overlayMenu)!=true){
					overlay.setUrl(constants.addClickImage());
					int left = (overlay.getParent().getAbsoluteLeft() + overlay.getParent().getOffsetWidth() + 3);
					int top = overlay.getAbsoluteTop();
					RootPanel.get().add(overlayMenu, left, top);
				} else {
					overlay.setUrl(constants.addImage());
				}
			}});
		
		/**
		 * Map control grid
		 */
		final Grid controlGrid = new Grid(6,1);
		
		// Row 0 is left empty here and gets the zoom panel at the end, so the slider sits at the
		// top.
		controlGrid.setWidget(1, 0, maps);
		controlGrid.setWidget(2, 0, navigate.getButton());
		
		controlGrid.setWidget(3, 0, drilldown);
		controlGrid.setWidget(4, 0, overlay);
		controlGrid.setWidget(5, 0, connections);
		
		// Number of zoom levels; one zoom button click moves the slider by max/levels.
		final int levels = jsMap.getNumZoomLevels();
		
		/**
		 * zoom bar
		 */
		DivElement zoomDiv = Document.get().createDivElement();
		zoomBar = new Slider(zoomDiv, "vertical");
		zoomBar.getSlider().setMaximum(max);
		// The JS zoom reading divided by the level count and scaled to max; e.g. a reading of 4
		// with 16 levels gives 4/16*1000 = 250.
		zoomBar.getSlider().setValue(Math.round(jsMap.getZoom()/ levels * max));
		zoomBar.getSlider().addChangeListener(jsMap, Document.get(), true);
		
		final JsSlider slider = zoomBar.getSlider();

		Image zoomIn = new Image(constants.zoomInImage());
		zoomIn.addClickHandler( new ClickHandler(){

			@Override
			public void onClick(ClickEvent event) {
					// One level step added to the slider value and normalized to 0..1; e.g. slider
					// 500 with 10 levels gives (500+100)/1000 = 0.6. The float cast keeps the step
					// exact: with 16 levels it is 62.5, not 62.
					float zoom = (slider.getValue() + (float) max /levels )/max;
					if( zoom > 1) zoom =1f;
					jsMap.zoom(zoom);
					// Re-reads the zoom from the JS map, so the slider lands on the level the map
					// actually chose.
					slider.setValue(Math.round(jsMap.getZoom() / levels * max));
			}});
		
		Image zoomOut = new Image(constants.zoomOutImage());
		zoomOut.addClickHandler( new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				// Mirror of zoom in: one level step down, clamped at 0.
				float zoom = (slider.getValue() - (float) max /levels )/max;
				if (zoom < 0 ) zoom = 0f;
				jsMap.zoom(zoom);
				slider.setValue(Math.round(jsMap.getZoom() / levels * max));
			}});
		
		
		SimplePanel zoom = new SimplePanel();
		zoom.getElement().appendChild(zoomDiv);
		
		AbsolutePanel zoomPanel = new AbsolutePanel();
		zoomPanel.addStyleName("sliderStyle");
		zoomPanel.addStyleName("cellStyle");
		zoomPanel.addStyleName("center");
		// Fixed pixel offsets put zoom in above the slider and zoom out below it inside the
		// absolute panel.
		zoomPanel.add(zoomIn,2,0);
		zoomPanel.add(zoom,0,10);
		zoomPanel.add(zoomOut,2,84);
		zoomIn.addStyleName("zHigh");
		zoomOut.addStyleName("zHigh");
		
		zoomPanel.setTitle(textConstants.mapZoom());
		
		controlGrid.setWidget(0, 0, zoomPanel);
		
		return controlGrid;
	}
	
	/** 
	 * add an new element
	 * 
	 * @param lon longitude of the click position
	 * @param lat latitude of the click position
	 */
	public void setAddElementContext(final double lon, final double lat, int left, int top, int width, int height){
		
		// Builds a popup form prefilled with the clicked coordinates; the form stays on the page
		// until Add succeeds or Cancel is clicked.
		final StiConstants textConstants = GWT.create(StiConstants.class);

		Label header = new Label(textConstants.addElementBlank());
		header.setStyleName("addTitle");
		
		// labels
		Label nameLabel = new Label(textConstants.name());
		final TextBox name = new TextBox();
		nameLabel.setStyleName("addItem");
		
		Label descriptionLabel = new Label(textConstants.description());
		descriptionLabel.setStyleName("addItem");
		final TextArea description = new TextArea();
		description.setVisibleLines(5);
		
		Label dateLabel = new Label(textConstants.date());
		dateLabel.setStyleName("addItem");
		Label actualDateLabel = new Label(textConstants.actualTime());
		actualDateLabel.setStyleName("addActualTime");
		Label formatLabel = new Label("(yyyy/MM/dd HH:mm:ss)");
		formatLabel.setStyleName("addActualTime");
		final TextBox defineDateBox = new TextBox();
		// Sharing the group name lets only one date source be chosen; the current time is
		// preselected.
		final RadioButton actualDate = new RadioButton("dateRadioGroup");
		RadioButton defineDate = new RadioButton("dateRadioGroup");
				
		actualDate.setChecked(true);
		
		Grid dateGrid = new Grid(3, 2);
		dateGrid.setWidget(0, 0, actualDate);
		dateGrid.setWidget(1, 0, defineDate);
		dateGrid.setWidget(0, 1, actualDateLabel);
		dateGrid.setWidget(1, 1, defineDateBox);
		dateGrid.setWidget(2, 1, formatLabel);
		
		Label placeLabel = new Label(textConstants.placename());
		placeLabel.setStyleName("addItem");
		final TextBox placeName = new TextBox();
		
		Label latitudeLabel = new Label(textConstants.latitude());
		latitudeLabel.setStyleName("addItem");
		final TextBox latitude = new TextBox();
		// insert mouse coordinates
		latitude.setText(Double.toString(lat));
		
		Label longitudeLabel = new Label(textConstants.longitude());
		longitudeLabel.setStyleName("addItem");
		// insert mouse coordinates
		final TextBox longitude = new TextBox();
		longitude.setText(Double.toString(lon));
		
		final Grid inputGrid = new Grid(6,2);

		inputGrid.setWidget(0, 0, nameLabel);
		inputGrid.setWidget(1, 0, descriptionLabel);
		inputGrid.setWidget(2, 0, dateLabel);
		inputGrid.setWidget(3, 0, placeLabel);
		inputGrid.setWidget(4, 0, latitudeLabel);
		inputGrid.setWidget(5, 0, longitudeLabel);
		
		inputGrid.setWidget(0, 1, name);
		inputGrid.setWidget(1, 1, description);
		inputGrid.setWidget(2, 1, dateGrid);
		inputGrid.setWidget(3, 1, placeName);
		inputGrid.setWidget(4, 1, latitude);
		inputGrid.setWidget(5, 1, longitude);
		
		// Which pattern applies is decided by the separators in the typed date, in the Add handler
		// below.
		final String yearPattern = "yyyy";
		final String monthPattern = "yyyy/MM";
		final String datePattern = "yyyy/MM/dd";
		final String dateTimePattern = "yyyy/MM/dd HH:mm:ss";
		
		/**
		 * add element panel
		 */
		final Grid grid = new Grid(3,1);
		
		Button addButton = new Button(textConstants.addElementBlank());
		addButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
			
				// obligatory for data object
				String dataName = name.getText();
				String dataDescription = description.getText();
				String dataPlace = placeName.getText();
				String dataDate;
				int granularity = 0;
				
				Date d;
				try{ 
					d = new Date();
					// For a typed date: a colon selects the full date-time pattern with second
					// granularity, one slash year/month, two or more slashes year/month/day, no
					// slash year only. With the current time, granularity stays 0.
					if(actualDate.isChecked()!=true){
						String input = defineDateBox.getText();
						if(input.indexOf(":") != -1)
						{
							d = DateTimeFormat.getFormat(dateTimePattern).parse(input);
							granularity = core.getSecondGranularity();
						}
						else if(input.indexOf("/") != -1)
						{
							if(input.indexOf("/") == input.lastIndexOf("/"))
							{
								d = DateTimeFormat.getFormat(monthPattern).parse(input);
								granularity = core.getMonthGranularity();
							}else{
								d = DateTimeFormat.getFormat(datePattern).parse(input);
								granularity = core.getDateGranularity();		
							}
						}else{
							d = DateTimeFormat.getFormat(yearPattern).parse(input);
							granularity = core.getYearGranularity();
						}
					}	
					// Stored as yyyy-MM-dd, the form StiCore.addElement reads.
					dataDate = DateTimeFormat.getFormat("yyyy-MM-dd").format(d);
				}catch(IllegalArgumentException exc) { 
					// DateTimeFormat.parse throws IllegalArgumentException on input not matching
					// the pattern; the form stays open for correction.
					core.alert("Enter a valid date format!");
					return;
				}
				
				double dataLongitude, dataLatitude;
				try{
					dataLongitude = Double.parseDouble(longitude.getText());
					dataLatitude = Double.parseDouble(latitude.getText());
				} catch(NumberFormatException exc) {
					// Unparseable coordinates leave the form open with no element added.
					return;
				}
					
				// create element
				DataObject object = DataObject.createDataObject(dataName, dataDescription, dataPlace, dataDate, granularity, dataLongitude, dataLatitude);
				// add element
				core.addElement(object);
	
				// The form is removed only after the element has been handed to the core.
				RootPanel.get().remove(grid);
			}
		});
	
		Button cancelButton = new Button(textConstants.cancel());
		cancelButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				RootPanel.get().remove(grid);
			}
		});
		
		// add buttons
		Grid buttons = new Grid(1,2);
		buttons.setWidget(0, 0, addButton);
		buttons.setWidget(0, 1, cancelButton);
		
		// add widgets to grid
		grid.setWidget(0, 0, header);
		grid.setWidget(1, 0, inputGrid);
		grid.setWidget(2, 0, buttons);
		grid.setStyleName("center");
		grid.addStyleName("zHigh");
		grid.addStyleName("addPanel");
		
		// Attaching first at 0,0 lets the panel be laid out so getOffsetWidth returns its real
		// width; the later add moves it.
		RootPanel.get().add(grid, 0, 0);
		
		// place panel near click position
		int addLeft = 0, addTop = top - 10;
		// With no room to the right of the click, the panel goes to its left; e.g. width 800, left
		// 700, panel 250: 800-700-250-10 < 0, so left = 700-250-10 = 440. Top is 10 px above the
		// click.
		if(width - left - grid.getOffsetWidth() - 10 < 0)
		{
			addLeft = left - grid.getOffsetWidth() - 10;
		}else{
			addLeft = left + 10;
		}
		// add panel to page
		RootPanel.get().add(grid, addLeft, addTop);
		
		// leave add mode
		switchToNavigation();
	}

	/**
	 * deselect and reset 
	 */
	public void switchToNavigation(){
		// Resetting the old tool first means the JS map is told to deactivate it before navigation
		// is activated, which also sets activeControl back.
		activeControl.deactivate();
		navigate.activate();
	}
	
	public StiMap getJsMap(){
		return jsMap;
	}
	
	/**
	 * set new value
	 * 
	 * zoom bar change listener
	 * @param value zoom value
	 */
	public void setValue(float value){
		// The JS map reports zoom as a fraction; e.g. 0.25 moves the slider to 250.
		zoomBar.getSlider().setValue(Math.round(max * value));
	}
	
	public MapControl getActiveControl() {
		return activeControl;
	}
	
	public void setActiveControl(MapControl control) {
		this.activeControl = control;
	}
	
	/**
	 * Swaps title and image together so the tooltip offers the opposite action to the current
	 * state.
	 */
	public void setConImage(boolean active){
		StiConstants textConstants = GWT.create(StiConstants.class);
		ApplicationConstants constants = GWT.create(ApplicationConstants.class);
		
		if(active){
			connections.setTitle(textConstants.hideConnections());
			connections.setUrl(constants.connectionsClickImage());
		} else {
			connections.setTitle(textConstants.showConnections());
			connections.setUrl(constants.connectionsImage());
		}		
	}
}
