package econnect.wp3_3.client.core;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArray;

import econnect.wp3_3.client.widgets.map.Map;
import econnect.wp3_3.client.widgets.map.StiMap;
import econnect.wp3_3.client.widgets.table.StiTable;
import econnect.wp3_3.client.widgets.timeplot.StiTimeplot;
import econnect.wp3_3.client.widgets.timeplot.Timeplot;

/**
 * Class processes the I/O operations of and within the sti map, sti time slider
 * and the grid. Output consists of overlay drawings and update invokations.
 */
public class StiCore extends JavaScriptObject {

	/**
	 * Overlay types need a protected no-argument constructor; instances come only from
	 * createStiCore.
	 */
	protected StiCore() {}
	
	/**
	 * Builds the core as a plain JS object. history holds earlier states, each read elsewhere as
	 * an object with dataSets and colorID; it starts with the empty state, and historyPointer
	 * starts at 0. The elements entries carry no-op clear functions, so clear() can be called
	 * before setElements replaces them. The
	 * granularity fields are fixed codes from 0 to 3. maximum is added to the dataSets count in
	 * isMaximumReached.
	 */
	public native static StiCore createStiCore() /*-{
		return {"history": new Array({"dataSets": new Array(), "colorID": 0}), "historyPointer": 0, "modus": "default",
			"dataSets": new Array(), "intersectDataSets": [], "flipDataSets": [], "colorID": 0,
			"elements": {"Sti": {"clear": function(){} }, "DataElement": {"clear": function(){}}},
			"secondGranularity": 0, "dateGranularity": 1, "monthGranularity": 2, "yearGranularity": 3,
			"maximum": 0};
	}-*/;

	/**
	 * This util method connects the custom objects with their representation objects on the 
	 * sti core object
	 * 
	 * @param sti		The Sti map object
	 * @param timeplot	The Sti timeplot object
	 */
	public final native void setElements(StiMap sti, StiTimeplot timeplot) /*-{
		this.elements.Sti = sti;
		this.elements.StiTimeplot = timeplot;
	}-*/;
	
	/**
	 * This method adds a Set of DataObjects under a Date to a collection. They represent
	 * DataElements parsed from xml.
	 *
	 * @param set	The new DataSet object to be added to the StiCore dataSets array
	 */
	public final native void addDataSet(DataSet set) /*-{
		this.dataSets.push(set);
	}-*/;

	/**
	 * Auxiliary method that delivers the DataSet objects for table display
	 * 
	 * @return				The JSArray holding the DataSet objects
	 */
	public final native JsArray<DataSet> getDataSets() /*-{
		return this.dataSets;
	}-*/;
	
	/**
	 * Auxiliary method that delivers the history length for prev. overlays
	 * 
	 * @return				The integer representations for length of prev. overlays
	 */
	public final native int getHistoryLength() /*-{
		return this.history.length;
	}-*/;
	
	/**
	 * Restores the data sets and colour id of history state index and refreshes table, map and
	 * time plot; an empty state clears them.
	 */
	public final native void switchThroughHistory(int index) /*-{
		this.dataSets = this.history[index].dataSets.slice();
		this.colorID = this.history[index].colorID;
		this.historyPointer = index;
		if (this.dataSets.length == 0) {
			$wnd.sti.map.sti.clear();
			this.elements.StiTimeplot.updateTime();
			$wnd.dt.loadInitialDatesets();
		} else {
			this.@econnect.wp3_3.client.core.StiCore::updateTimeAndMap()();
		}
	}-*/;
	
	/**
	 * Exposes to the host window what the page library and the JSNI code of this class call: the
	 * table's rebuild (loadInitialDatesets) and repaint (loadDatasets), the grid's history menu, and
	 * the JS time plot as sti with the JS map as sti.map.
	 */
	public static native void exportStaticMethods(StiTable table, ApplicationGrid grid, Timeplot plot, Map map) /*-{
		$wnd.dt = {
			"loadInitialDatesets": $entry(function() {
				table.@econnect.wp3_3.client.widgets.table.StiTable::initTables()();
			}),
			"loadDatasets": $entry(function() {
				table.@econnect.wp3_3.client.widgets.table.StiTable::updateTables(Z)(false);
			})
		};
		$wnd.ag = {
			"addHistoryItem": $entry(function(index) {
				grid.@econnect.wp3_3.client.core.ApplicationGrid::addHistoryItem(I)(index);
			})
		};
		$wnd.sti = plot.@econnect.wp3_3.client.widgets.timeplot.Timeplot::getJsTimeplot()();
		$wnd.sti.map = map.@econnect.wp3_3.client.widgets.map.Map::getJsMap()();
	}-*/;
	
	/**
	 * Removes the time elements from the map and sets them back to
	 * hidden so they can be drawn again for another time span interval.
	 *  
	 * @param	intervalID		The index of the time span term in the timeplot
	 */
	public final native void deleteDataSet(int intervalID) /*-{
		this.dataSets.splice(intervalID, 1);
		this.elements.StiTimeplot.deleteTimeSpan(intervalID);
		if (this.dataSets.length == 0) {
			$wnd.sti.map.sti.clear();
			$wnd.document.getElementById('table').textContent = '';
			$wnd.dt.loadInitialDatesets();
		} else {
			this.@econnect.wp3_3.client.core.StiCore::updateTimeAndMap()();
		}
	}-*/;

	/**
	 * Returns the color for the specified id from the predefined color arrays.
	 * @param 	colorID		The integer value.
	 * @param 	number		The number of the interpolated color groups
	 * @return				The hexadecimal string value of the selected
	 * 						color. Includes "#" prefix.
	 */
	public static native String getCellColor(int colorID, double number) /*-{
		if (Math.round(0.005 / number * 10) / 10 < 0.2) {
			return $wnd.Colors9Order[colorID];
		} else if (Math.round(0.005 / number * 10) / 10 < 0.5) {
			return $wnd.Colors21Order[colorID];
		} else {
			return $wnd.Colors36Order[colorID];
		}

	}-*/;
	
	/**
	 * Get border color based on color id
	 * @param 	colorID		The integer value.
	 * @param 	selected	Select color to return if element is selected (white) or not (wood/hue)
	 * @return				The hexadecimal string value of the selected
	 * 						color. Includes "#" prefix.
	 */
	public static native String getBorderColor(int colorID, boolean selected) /*-{
		if (selected) {
			if ((colorID == 0) || (colorID == 9) || (colorID == 30) || (colorID == 26) || (colorID == 27)) {
				return $wnd.whiteColor;
			} else {
				return $wnd.borderColor;
			}
		} else {
			return $wnd.defaultBorderColors[colorID];
		}
	}-*/;
	
	/**
	 * If both the map and the time changed, first reset both map settings 
	 * (Map, Popups,..) and time lines (including the slider) for the case
	 * new slider extremes were introduced. Then ask the table for retrieving
	 * new datasets for the resulting overlay points and update that small table.
	 */
	public final native void updateTimeAndMap() /*-{
		$wnd.sti.map.updateMap($wnd.sti.map.getNumZoomLevels());
		this.elements.StiTimeplot.updateTime();
		$wnd.dt.loadInitialDatesets($wnd.findItems(this.dateGranularity, 
			Number($wnd.spacelines.forward), $wnd.sti.map.map.getCenter().lng(), $wnd.sti.map.map.getCenter().lat()), 
			 this.dataSets[$wnd.temporalSliderId].date);
	}-*/;
	
	/**
	 * Because the time changed in the timeplot resulting in a new slider
	 * point a new set of dates is calculated in the two sliders and an update
	 * of the dataset ist sent to the grid. Retrieve the dataset and display.
	 * Then first reset the time lines (including the slider) for the case
	 * a new slider extreme was introduced.
	 * Then ask the table for retrieving new datasets for the resulting overlay points 
	 * and update the whole table
	 */
	public final native void updateTimeAndTable() /*-{
		this.elements.StiTimeplot.updateTime();
		if ($wnd.slidermode == "time") {
			$wnd.dt.loadDatasets($wnd.findItems(this.dateGranularity, Number($wnd.spacelines.forward), $wnd.sti.map.map.getCenter().lng(), $wnd.sti.map.map.getCenter().lat()), this.dataSets[$wnd.temporalSliderId].date)
		} else {
			$wnd.dt.loadDatasets($wnd.findItems(this.dateGranularity, Number($wnd.spacelines.forward), $wnd.sti.map.map.getCenter().lng(), $wnd.sti.map.map.getCenter().lat()), this.dataSets[$wnd.temporalSliderId].date)
		}
	}-*/;
	
	/**
	 * If a mouse event (mouseover, mouseout) reveals a map overlay update,
	 * this map change must be represented in the small table description.
	 */
	public final native void updateTableAndMap() /*-{
		$wnd.sti.map.updateMap($wnd.sti.map.getNumZoomLevels());
 		$wnd.dt.loadDatasets($wnd.findItems(this.dateGranularity, Number($wnd.spacelines.forward), $wnd.sti.map.map.getCenter().lng(), $wnd.sti.map.map.getCenter().lat()), this.dataSets[$wnd.temporalSliderId].date)
	}-*/;
	
	/**
	 * If after zooming into the map, the drawn overlays become undrawn or
	 * when zooming out again might some change from maps fit to stimap 
	 * spatially close items are found and must be updated. Therefore once
	 * the stimap is updated for overlay positions, the table must retrieve
	 * new items resulting from map size changes.
	 */
	public final native void updateMapAndTimeAndTable() /*-{		
		$wnd.sti.map.updateMap($wnd.sti.map.getNumZoomLevels());
		this.elements.StiTimeplot.updateTime();
		$wnd.dt.loadInitialDatesets($wnd.findItems(this.dateGranularity, Number($wnd.spacelines.forward), 
			$wnd.sti.map.map.getCenter().lng(), $wnd.sti.map.map.getCenter().lat()),  this.dataSets[$wnd.temporalSliderId].date);
	}-*/;
	
	/**
	 * A cancel event has been launched clicking on the Sti widgets panel icon. This method
	 * clears all drawings on the map and resets the slider 
	 */
	public final native void reset() /*-{
		$wnd.sti.map.sti.clear();
		this.elements.StiTimeplot.clear();
		this.elements.StiTimeplot.create();
	}-*/;
	
	/**
	 * If the new zoom level reloads the overlay points showing lower or increased
	 * granularity, the table is updated and the newly retrieved points displayed.
	 */
	public final native void refine() /*-{
		this.elements.StiTimeplot.updateTime();
		$wnd.dt.loadDatasets($wnd.findItems($wnd.newGranularity, Number($wnd.spacelines.forward), $wnd.sti.map.map.getCenter().lng(), $wnd.sti.map.map.getCenter().lat()), this.dataSets[$wnd.temporalSliderId].date)
		$wnd.newGranularity = "default";
	}-*/;
	
	/**
	 * Adds a data element to the map and a date element to the time sliders
	 * within the sti widget. 
	 *
	 * @param element		Data Element to add (Lat, Lon, mappingId, ...)
	 */
	public final native void addElement(DataObject element) /*-{
		this.elements.StiTimeplot.insert(Date.parse(element.timestamp));
		var dateParts = element.timestamp.split("-",3);
		var timeStamp = dateParts[2] + "." + dateParts[1] + "." + (Number(dateParts[0]) - 1990);
		this.elements.StiTimeplot.clear();
		this.elements.StiTimeplot.create();
		$wnd.OpenLayers.Popup.Framed.updateRelativePosition();
		// the popup observers stay registered, so they are added with the first element only
		if (!this.popupsObserved) {
			this.popupsObserved = true;
			var mapNode = $wnd.document.getElementsByClassName('olMap')[0].childNodes[0];
			var updatePopups = function() {
				$wnd.OpenLayers.Popup.Framed.updateRelativePosition();
			};
			$wnd.Event.observe(mapNode, 'mouseup', updatePopups);
			$wnd.Event.observe(mapNode, 'mousemove', updatePopups);
		}
		$wnd.sti.map.sti.selectElement(timeStamp, 
				new $wnd.DataElement($wnd.sti.map.map, $wnd.sti.map.calculateCoordinates(element.lon, element.lat), 
				element.name, element.description, element.place, "d", element.timestamp, 
				$wnd.sti.map.elements[$wnd.sti.map.SelectElements][timeStamp].elements.length, 
				1837663, element.lon, element.lat, "", $wnd.sti.map.SelectElements), false);
	}-*/;
	
	/**
	 * The granularity getters return the fixed codes from createStiCore: second 0, date 1, month
	 * 2, year 3.
	 */
	public final native int getSecondGranularity() /*-{
		return this.secondGranularity;
	}-*/;
	public final native int getDateGranularity() /*-{
		return this.dateGranularity;
	}-*/;
	public final native int getMonthGranularity() /*-{
		return this.monthGranularity;
	}-*/;
	public final native int getYearGranularity () /*-{
		return this.yearGranularity;
	}-*/;
	
	/**
	 * If single elements are put out from the map while hover over they stay
	 * in the State created and can not be undone using the map auxiliaries.
	 * Here the color back is set to wood and the element is revert out of the
	 * list of temporary selected elements.
	 */
	public final native void undoHover() /*-{
		$wnd.sti.map.selectedTemp.setOptions({
			borderColor: $wnd.sti.core.getCellColor($wnd.sti.map.selectedTemp.mapping,
				$wnd.sti.map.calculateCoordinates($wnd.sti.map.selectedTemp.position.lng(), 
					$wnd.sti.map.selectedTemp.position.lat()).lng), 
			points: $wnd.sti.map.createSliderPolygonWoodAuxiliary(
				$wnd.sti.map.selectedTemp.numberingTime, 
				$wnd.sti.map.selectedTemp.temporalDepth * 5, 
				$wnd.sti.map.selectedTemp.numberingSpatial, 
				$wnd.sti.map.selectedTemp.spatialDepth), 
			strokeOpacity: $wnd.tri0, strokeWeight: $wnd.tri1, offset: $wnd.triangleOffset
		});
	}-*/;
	
	/**
	 * Method opens an alert box above the application with an danger sign beside to show
	 * exceedings, failures or simply as information on whatever component has something to show.
	 */
	public final native void alert(String text) /*-{		
		$wnd.Ext.Msg.alert('', '<table class="alert"><td><table class="alert1"><td>' + text + '</td>' +
				'<td><img src="images/danger.png"/></td></table></td></table>');
	}-*/;
	
	/**
	 * index must be below getHistoryLength; otherwise history[index] is undefined and reading
	 * dataSets throws.
	 */
	public final native JsArray<DataSet> getHistoryDataSets(int index) /*-{
		return this.history[index].dataSets;
	}-*/;
	
	/**
	 * Same bounds rule as getHistoryDataSets: index must point at an existing history entry.
	 */
	public final native int getColorId(int index) /*-{
		return this.history[index].colorID;
	}-*/;
	
	/**
	 * Keeps only the selected elements of data set index on the map. A map time key matches the
	 * set's date when characters 0-3, 5-6, 8-9 and 11-12 agree. For a date "2010-03-05T14:00", any
	 * key agreeing in "2010", "03", "05" and "14" matches, and the separators at 4, 7 and 10 are
	 * not compared. The first pass drops default elements whose id also appears among the selected
	 * ones, and stops comparing an element once it is dropped. The second pass repositions, clears
	 * and drops each remaining default element with zIndex below 1. Both passes walk backwards so that removeAt(i) does not shift entries still
	 * to be visited. The loader is stopped once at the end, even when no key matched.
	 */
	public final native void storeSelected(int index) /*-{
		var stiMap = $wnd.sti.map;
		var date = this.dataSets[index].date;
		for ( var timeKey in stiMap.elements[stiMap.DefaultElements]) {
			if (timeKey.substr(0, 4) == date.substr(0, 4)
					&& timeKey.substr(5, 2) == date.substr(5, 2)
					&& timeKey.substr(8, 2) == date.substr(8, 2)
					&& timeKey.substr(11, 2) == date.substr(11, 2)) {
				for (var i = stiMap.elements[stiMap.DefaultElements][timeKey]
						.size_() - 1; i >= 0; i--) {
					if (stiMap.elements[stiMap.SelectElements][timeKey].size_() > 0) {
						for (var jj = 0,
						jl = stiMap.elements[stiMap.SelectElements][timeKey]
								.size_(); jj < jl; jj++) {
							if (stiMap.elements[stiMap.DefaultElements][timeKey]
									.getAt(i).id == stiMap.elements[stiMap.SelectElements][timeKey]
									.getAt(jj).id) {
								stiMap.elements[stiMap.DefaultElements][timeKey]
										.removeAt(i);
								break;
							}
						}
					}
				}
				for (var i = stiMap.elements[stiMap.DefaultElements][timeKey]
						.size_() - 1; i >= 0; i--) {
					var element = stiMap.elements[stiMap.DefaultElements][timeKey]
							.getAt(i);
					if (element.zIndex < 1) {
						element.setXY(stiMap.calculateCoordinates(element.position
								.lng(), element.position.lat()).lng, stiMap
								.calculateCoordinates(element.position.lng(), element.position
										.lat()).lat);
						stiMap.clearElement(stiMap.DefaultElements, element);
						stiMap.elements[stiMap.DefaultElements][timeKey].removeAt(i);
					}
				}
			}
		}
		stiMap.killLoader();
	}-*/;
	
	/**
	 * Count the items in StiCore
	 */
	public final native int getItemCount(int category, int item) /*-{
		return $wnd.findItems(category, item, $wnd.sti.map.map.getCenter().lng(), $wnd.sti.map.map.getCenter().lat()).length;
	}-*/;
	
	/**
	 * Get a label from StiCore
	 * @param index		Index
	 * @param category	The datasource
	 * @param item		Item
	 * @return			The label of the item
	 */
	public final native String getLabel(int index, int category, int item) /*-{
		return $wnd.findItem(category, item, $wnd.sti.map.map.getCenter().lng(), $wnd.sti.map.map.getCenter().lat());
	}-*/;
	
	/**
	 * Get the number of categories from StiCore
	 * @param index		Index
	 * @return			The number of categories
	 */
	public final native int getCategories(int index) /*-{
		return $wnd.categories.length;
	}-*/;
	
	/**
	 * Get a datasource label from StiCore
	 * @param datasource	The datasource
	 * @return			The datasource label
	 */
	public final native String getDatasourceLabel(int datasource) /*-{
		return $wnd.categories[datasource].label;
	}-*/;
	
	/**
	 * Get a number of datasources from StiCore
	 * @return			The number of datasources
	 */
	public final native int getDatasources() /*-{
		return $wnd.categories.length;
	}-*/;
	
	/**
	 * Convert ascii to hex
	 * @param a				Input ascii string
	 * @return			Output hex sting
	 */
	public final native String asciiToHex(String a) /*-{
	    var hex = "";
	    for(var i=0; i< a.length; i++) {
			var temp = a.charCodeAt(i).toString(16);
			if (temp.length == 1) { temp = '0' + temp; }
			hex += temp;
	    }
		return hex;
	}-*/;
	
	/**
	 * Convert hex input to ascii
	 * @param hex				Input hex string
	 * @return			Output ascii sting
	 */
	public final native String hexToAscii(String hex) /*-{
		var hexes = hex.match(/.{1,2}/g);
		var temp = '';
		for( var j = 0; j<hexes.length; j++ )  {
			temp += String.fromCharCode( parseInt( hexes[j], 16 ) );
		}
	        return temp;
		
	}-*/;
	
	/**
	 * Check if maximum is reached
	 * @return				True or False as to whether we are at the
	 * 						maximum number of datasets, or not.
	 */
	public final native boolean isMaximumReached() /*-{
		return this.dataSets.length + this.maximum > 3;
	}-*/;
	
	/**
	 * Checks if an individual set is active
	 * @return					The value of the global individualSet flag
	 */
	public final native boolean individualSet() /*-{
		return $wnd.individualSet;
	}-*/;
	
	/*
	 * This method cycles the historical datasets to see if a window
	 * should be opened with an icon linking to this datasource's KML.
	 * 
	 * @return		True if we found a KML layer somewhere within the same
	 * 				category at the current zoomlevel. False if none were
	 * 				found at any zoomlevel in history.
	 */
	public final native boolean hasItems(int category) /*-{
		var found = false;
		var ri = this.history.length - 1;
		while ((ri > -1) && (!found)) {
			for (var ii = 0, il = this.history[ri].dataSets.length; ii < il; ii++) {
				if (this.history[ri].dataSets[ii].source.substring(5, 6) == category &&
					$wnd.items[this.history[ri].dataSets[ii].source.substring(7, 9)].length > 0) {
					found = true;
					continue;
				}
			}
			ri--;
		}
		return found;
	}-*/;
	
	/**
	 * Returns characters 7-8 of the source of set index in the newest history entry, so history
	 * must not be empty. Sources are read by position throughout this class: character 5 is
	 * compared with a category and characters 7-8 with an item.
	 */
	public final native String getCategory(int index, int category) /*-{
		return this.history[this.history.length - 1].dataSets[index].source.substring(7, 9);
	}-*/;
	
	/**
	 * With an individual set active, the current sets from historyPointer upward are searched
	 * first for a source matching category at character 5 and item at characters 7-8. After that,
	 * the history entries from historyPointer down to 0 are searched the same way. Without an
	 * individual set, the first current set is requested at once. If there are no current sets,
	 * the first set of the newest history entry at or below historyPointer is requested instead.
	 * With altSet, more sources are appended to the kml parameter. Only the first hit is sent to
	 * updateKml, and nothing is requested if no source qualifies.
	 */
	public final native void openStaticKml(int index, int category, int item) /*-{
		if ($wnd.individualSet) {
			for (var i = this.historyPointer; i < this.dataSets.length; i++) {
				if (this.dataSets[i].source.substring(5, 6) == category &&
						this.dataSets[i].source.substring(7, 9) == item) {
					var kml = this.dataSets[i].source;
					if (!$wnd.individualSet) {
						for (var i = historyPointer, il = this.dataSets.length; i < il; i++) {
							kml += this.dataSets[i].source;
						}
					}
					$wnd.sti.map.updateKml('/services/KmlRequestImpl?kml=' + kml, category, item);
					return;
				}
			}
	     	for (var i = this.historyPointer; i > -1; i--) {
				for (var j = 0, jl = this.history[i].dataSets.length; j < jl; j++) {
					if (this.history[i].dataSets[j].source.substring(5, 6) == category &&
							this.history[i].dataSets[j].source.substring(7, 9) == item) {
						var kml = this.history[i].dataSets[j].source;
						if (!$wnd.individualSet) {
							for (var k = 0, kl = this.dataSets.length; k < kl; k++) {
								kml += this.dataSets[k].source;
							}
						}
						$wnd.sti.map.updateKml('/services/KmlRequestImpl?kml=' + kml, category, item);
						return;
					}
				}
			}
		} else {
			for (var i = 0, il = this.dataSets.length; i < il; i++) {
				var kml = this.dataSets[i].source;
				for (var j = 0, jl = this.dataSets.length; $wnd.altSet && j < jl; j++) {
					kml += this.dataSets[j].source;
				}
				$wnd.sti.map.updateKml('/services/KmlRequestImpl?kml=' + kml, category, item);
				return;
			}
			for (var i = this.historyPointer; i > -1; i--) {
				for (var j = 0, jl = this.history[i].dataSets.length; j < jl; j++) {
					var kml = this.history[i].dataSets[j].source;
					for (var k = 0, kl = this.dataSets.length; $wnd.altSet && k < kl; k++) {
						kml += this.dataSets[k].source;
					}
					$wnd.sti.map.updateKml('/services/KmlRequestImpl?kml=' + kml, category, item);
					return;
				}
			}
		}
	}-*/;
	
	/**
	 * Requests the data set found by the keyword kmlName at data source index; kmlName becomes the
	 * term identifier of the set.
	 */
	public final native void openDynamicKml(int index, String kmlName) /*-{
		$wnd.sti.map.updateKml('/services/KmlRequestImpl?kml=' + encodeURIComponent(kmlName), index, kmlName);
	}-*/;
	
	/**
	 * Passes kml to updateKml as given, without the service path prefix the other open methods
	 * add.
	 */
	public final native void openLocalKml(int index, String kml) /*-{
		$wnd.sti.map.updateKml(kml, index, kml);
	}-*/;
	
	/**
	 * If a selection is made, this method launches a procedure posting the new lat-lon box to the 
	 * grid using JSNI, which creates a new item within the datasource array and refreshes the table
	 * content 
	 * @param west   The west bound of the box
	 * @param east   The east bound of the box
	 */
	public final native void refineByTime(String west, String east) /*-{
		var now = new $wnd.Date();
		var newItem = {
				value: now.format('F d, Y h 00:00 A') + 
					' - ' + $wnd.month[Number(now.format('m')) - 1] + ' ' + now.format('d Y') + ' 23:59 PM', 
				selected: 'y',
				category: $wnd.items[5].length.toString(),
				time: west,
				lonlat: east,
				index: "5" + $wnd.items[5].length.toString()
		};
		$wnd.items[5].push(newItem);
		$wnd.findItems(5, $wnd.items[5].length - 1, $wnd.sti.map.map.getCenter().lng(), $wnd.sti.map.map.getCenter().lat());
	}-*/;
	
	/*
	 * Checks whether the browser's user agent identifies as Internet Explorer
	 */
	public final native boolean isIEBrowser() /*-{
		if (navigator.userAgent.match(/MSIE/i)) {
			return true;
		} else {
			return false;
		}
	}-*/;
}
