/*
 * Supplies the interface's label and tooltip texts through GWT Constants. Each method returns the
 * string in its @DefaultStringValue unless a locale properties file overrides the key named after
 * the method. Renaming a method therefore breaks any such override.
 */
package econnect.wp3_3.client.core;

import com.google.gwt.i18n.client.Constants;
import com.google.gwt.i18n.client.Constants.DefaultStringValue;

/**
 * Constants interface for label texts
 */
public interface StiConstants extends Constants {
	
	@DefaultStringValue("Add Element: position the X anywhere on the map to add a custom set data element")
	public String addElement();
	
	/**
	 * Holds only the title part of the addElement text, the words before the colon.
	 */
	@DefaultStringValue("Add Element")
	public String addElementBlank();
	
	@DefaultStringValue("Navigate map: click and hold left mouse-button, then move mouse to change the viewport")
	public String navigate();

	@DefaultStringValue("Select via freeform: add anchor points with left mouse-click, double click to finish the shape")
	public String polygonDrilldown();

	@DefaultStringValue("Select via radius: click and hold left mouse-button for the center, move mouse to widen the perimeter")
	public String circleDrilldown();
	
	@DefaultStringValue("Select via political border: click any country with left mouse-button to select")
	public String countryDrilldown();
	
	@DefaultStringValue("Drag Area: drag a selection area and with left mouse-button")
	public String dragSelectedArea();
	
	/**
	 * Labels for data element fields: name, description, date, place name and the two coordinates.
	 */
	@DefaultStringValue("Name")
	public String name();

	@DefaultStringValue("Description")
	public String description();
	
	@DefaultStringValue("Date")
	public String date();
	
	@DefaultStringValue("Placename")
	public String placename();
	
	@DefaultStringValue("Latitude")
	public String latitude();
	
	@DefaultStringValue("Longitude")
	public String longitude();

	@DefaultStringValue("Cancel")
	public String cancel();

	@DefaultStringValue("Switch off the connections between data elements")
	public String hideConnections();

	@DefaultStringValue("Switch on the connections between data elements, based on their position in time")
	public String showConnections();

	@DefaultStringValue("Actual Time")
	public String actualTime();

	@DefaultStringValue("Zoom Map")
	public String mapZoom();

	@DefaultStringValue("Zoom Timeplot")
	public String plotZoom();

	@DefaultStringValue("Choose from different map types")
	public String mapLayers();

	@DefaultStringValue("Choose from different overlay types")
	public String overlayLayers();

	/**
	 * animation0 is the title of the animation controls, while animation1 and animation2 are the
	 * play and pause tooltips.
	 */
	@DefaultStringValue("Animation Control for a selected time range")
	public String animation0();

	@DefaultStringValue("Animate selected time range")
	public String animation1();

	@DefaultStringValue("Pause Animation")
	public String animation2();

	@DefaultStringValue("Map Controls")
	public String mapControls();

	@DefaultStringValue("Timeplot Controls")
	public String plotControls();

	@DefaultStringValue("Back")
	public String back();

	@DefaultStringValue("Forward")
	public String forward();

	@DefaultStringValue("Page")
	public String page();

	@DefaultStringValue("Show all elements")
	public String showAll();

	@DefaultStringValue("Show selected elements")
	public String showSelected();

	@DefaultStringValue("Delete dataset")
	public String deleteDataSet();

	@DefaultStringValue("Export dataset")
	public String exportDataSet();
	
	@DefaultStringValue("Copy selected elements in new dataset")
	public String storeSelected();
	
	/**
	 * With maximum at 0, StiCore.isMaximumReached turns true once four data sets are held (4 + 0 >
	 * 3), which matches the limit this text names.
	 */
	@DefaultStringValue("The maximum number of 4 parallel datasets is reached!")
	public String maxDatasources();
	
	@DefaultStringValue("History")
	public String history();
}
