/*
 * Builds the application's main page as a 5x2 grid: a logo row, a row of header links, a header
 * with a datasource chooser and history navigation, and a row holding map and timeplot beside
 * their control column. It reads URL GET parameters (kml1 to kml4, sourceN, map, time and
 * connection values) to reopen datasets and restore the view, and the Magnetic Link handler writes
 * the same parameter names back into a new URL. History navigation is shared state: historyItems
 * holds one menu entry per history state and historyIndex marks the current one. Back, forward and
 * menu clicks each call core.switchThroughHistory and then setHistoryStyle. The constructor must
 * create map and plot before handing them to core and before setDefinedBounds applies the URL
 * settings.
 */
package econnect.wp3_3.client.core;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JsArray;
import com.google.gwt.dom.client.DivElement;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.OptGroupElement;
import com.google.gwt.dom.client.OptionElement;
import com.google.gwt.dom.client.SelectElement;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextBox;

import econnect.wp3_3.client.widgets.map.Map;
import econnect.wp3_3.client.widgets.table.StiTable;
import econnect.wp3_3.client.widgets.timeplot.Timeplot;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Main layout grid: the logo in row 0 spans both columns, the links sit in row 1, column 1, the
 * header in row 2, column 1, the controls column in row 3, column 0, and the map and plot in row
 * 3, column 1.
 */
public class ApplicationGrid extends Grid
{
	private Map map;
	private Timeplot plot;
	private StiCore core;
	private MenuBar history;
	/**
	 * Position of the currently shown history state, used both as an index into historyItems and
	 * for comparison with core.getHistoryLength().
	 */
	private int historyIndex;
	/**
	 * Holds the menu entries in history order, so entry i belongs to history state i;
	 * addHistoryItem truncates it before appending to keep that mapping.
	 */
	private ArrayList<MenuItem> historyItems;
	private Image back;
	private Image forward;
	private Image logo;
	private Image historyLabel;
	private int width;
	private Grid links;

	public ApplicationGrid(final StiCore stiCore, final StiTable table)
	{		
		final int minWidth = 800;
		final int minHeight = 600;
		int plotHeight = 112;
		int h = (int) (Document.get().getClientHeight() * 0.5 + plotHeight); //half the browser height plus the plot height
		// Integer division: 612 * 4 / 3 = 816. The width keeps a 4:3 ratio to the full height h.
		int w = h * 4 / 3;
		// A client height below 976 px gives h under 600 (e.g. 900 gives 450 + 112 = 562), so both
		// sides snap to the 800x600 minimum instead of scaling.
		if (h < minHeight)
		{
			h = minHeight;
			w = minWidth;
		}	
		width = w;
		core = stiCore;
		historyItems = new ArrayList<MenuItem>();
		
		resize(5, 2);
		setCellSpacing(0); //removes space between widgets, border=\"0\" would be also possible.
		setCellPadding(0); //removes space inside widgets, border=\"0\" would be also possible.
		getCellFormatter().getElement(2, 1).setClassName("cellStyleTop"); //style the upper table border
		getCellFormatter().getElement(3, 0).setClassName("cellStyleLeft"); //style the left table border
		// The grid is attached to the page here, before the map and plot divs are written into its
		// cells, so those divs are already in the document when Map and Timeplot are created with
		// their element ids.
		RootPanel.get("mainContainer").add(this);
		final ApplicationConstants constants = GWT.create(ApplicationConstants.class);
		final StiConstants textConstants = GWT.create(StiConstants.class);

		Grid headerGrid = new Grid(1, 2);
		headerGrid.setWidth("100%");
		
		//get GET parameters (if already any loaded)
		final ArrayList<String> kmlLabels = new ArrayList<String>();
		final ArrayList<Integer> kmlSources = new ArrayList<Integer>();
		final ArrayList<Integer> kmlCategories = new ArrayList<Integer>();
		final ArrayList<Integer> kmlLocations = new ArrayList<Integer>();
		
		// Slots are checked in order kml1 to kml4 and a parameter that is absent or holds the text
		// "undefined" is skipped; whenever kmlN is set, sourceN must be present and numeric for
		// Integer.valueOf.
		if(Window.Location.getParameter("kml1") != null && !Window.Location.getParameter("kml1").equals("undefined"))
		{
			kmlLabels.add(core.hexToAscii(Window.Location.getParameter("kml1")));
			
			kmlSources.add(Integer.valueOf(Window.Location.getParameter("source1")));
			kmlCategories.add(-1);
			kmlLocations.add(-1);
		}
		
		if(Window.Location.getParameter("kml2") != null && !Window.Location.getParameter("kml2").equals("undefined"))
		{
			kmlLabels.add(core.hexToAscii(Window.Location.getParameter("kml2")));
			
			kmlSources.add(Integer.valueOf(Window.Location.getParameter("source2")));
			kmlCategories.add(-1);
			kmlLocations.add(-1);
		}
		
		if(Window.Location.getParameter("kml3") != null && !Window.Location.getParameter("kml3").equals("undefined"))
		{
			kmlLabels.add(core.hexToAscii(Window.Location.getParameter("kml3")));
			
			kmlSources.add(Integer.valueOf(Window.Location.getParameter("source3")));
			kmlCategories.add(-1);
			kmlLocations.add(-1);
		}
		
		if(Window.Location.getParameter("kml4") != null && !Window.Location.getParameter("kml4").equals("undefined"))
		{
			kmlLabels.add(core.hexToAscii(Window.Location.getParameter("kml4")));
			
			kmlSources.add(Integer.valueOf(Window.Location.getParameter("source4")));
			kmlCategories.add(-1);
			kmlLocations.add(-1);
		}

		//add available datasources
		final int sources = core.getDatasources();
		if (sources > 0)
		{
	        final TextBox searchField = new TextBox();
	        final Image openButton = new Image(constants.openImage());
			openButton.getElement().addClassName("vCenter"); 
			final ListBox datasource = new ListBox(false);
			final List<ListBox> staticListBoxes = new ArrayList<>();
			// For each datasource with static sets, the [category, item] pairs in the order their
			// options appear, so option k of that list box (after the blank at 0) maps to element
			// k - 1.
			final ArrayList<ArrayList<int[]>> entries = new ArrayList<ArrayList<int[]>>();
	        final FileUpload uploadKML = new FileUpload();
	        uploadKML.getElement().setId("localKMLFileChooser");
			
			for (int i = 0; i < sources; i++) //loop over datasources
			{
				try
				{
					// Each datasource that reaches the dropdown gets exactly one slot in entries
					// and staticListBoxes (a list or null), which keeps both lists aligned with
					// the dropdown's selected index.
					if (core.hasItems(i)) //has static datasets?
					{
						try
						{
							ListBox staticData = new ListBox();
							SelectElement select = staticData.getElement().cast();
							OptionElement blank = Document.get().createOptionElement();
							blank.setInnerText("select set ...");
							select.appendChild(blank);
							
							int categories = core.getCategories(i);
							ArrayList<int[]> values = new ArrayList<int[]>();
							
							for (int l = 0; l < categories; l++) //loop over categories
							{
								try
								{
								//get all categories
									OptGroupElement group = Document.get().createOptGroupElement();
									group.setLabel(core.getCategory(i, l));
					
									for (int m = 0; m < core.getItemCount(i, l); m++) //loop over items
									{
										OptionElement optElement = Document.get().createOptionElement();
										optElement.setInnerText(core.getLabel(i, l, m));
										// A URL label equal to this item's label records its
										// category and item index so the dataset can be reopened
										// by position after the page is built; if several items
										// share a label, the last one seen wins.
										for(int n = 0; n < kmlLabels.size(); n++)
										{
											if(kmlLabels.get(n).equals(core.getLabel(i, l, m)))
											{
												kmlCategories.set(n, l);
												kmlLocations.set(n, m);
											}
										}
										
										group.appendChild(optElement);
										
										int[] pair = new int[2];
										pair[0] = l;
										pair[1] = m;
										values.add(pair);
									}
					
									select.appendChild(group);
								}
								catch (Exception e) //no categories exist
								{								
								}
							}
							entries.add(values);
							staticListBoxes.add(staticData);
						}
						catch (Exception e) //no sets exist, skip this datasource
						{
							// A datasource whose static list cannot be built is left out of the
							// dropdown, entries and staticListBoxes alike.
							continue;
						}
					}
					else //no static datasets
					{
						entries.add(null);
						staticListBoxes.add(null);
					}
					datasource.addItem(core.getDatasourceLabel(i)); //add datasource to drop down menu
				}
				catch (Exception e) //no datasources exist
				{
				}
			}
			
			//show dropdown menu if datasources are available
			if(datasource.getItemCount() > 0)
			{	
				final Grid openPanel = new Grid(1, 3);
				openPanel.setWidget(0, 0, datasource);
				
				// Index 0 is selected by default in the dropdown, so the middle cell starts as the
				// search field or that source's static list.
				if(staticListBoxes.get(0) == null)
				{
					openPanel.setWidget(0, 1, searchField);
				}
				else
				{
					openPanel.setWidget(0, 1, staticListBoxes.get(0));
				}
				openPanel.setWidget(0, 2, openButton);
				openPanel.addStyleName("center");
				headerGrid.setWidget(0, 0, openPanel);				
	
				//add change handler to datasource and fill box with text field or static list box
				datasource.addChangeHandler(new ChangeHandler()
				{
					@Override
					public void onChange(final ChangeEvent event)
					{
						int ds = datasource.getSelectedIndex();
						String label = datasource.getItemText(ds);
	
						if(ds == -1)
						{
							return;
						}
						else
						{
							// The file chooser is chosen by matching the visible label text, so a
							// datasource must be labelled exactly "local KML" to get it.
							if(label.equals("local KML"))
							{
								openPanel.setWidget(0, 1, uploadKML);
							}
							else
							{
								if (staticListBoxes.get(ds) == null)
								{
									openPanel.setWidget(0, 1, searchField);
								}
								else
								{
									openPanel.setWidget(0, 1, staticListBoxes.get(ds));
								}
							}
						}
					}
				});
				
				// One handler serves both the open button click and Enter in the search field; the
				// button shows its disabled image while loadData runs and gets the normal image
				// back at its end whichever branch was taken.
				class LoadDataHandler implements ClickHandler, KeyUpHandler
				{
					@Override
					public void onClick(final ClickEvent event)
					{
						openButton.setUrl(constants.openDisabledImage());
						loadData();
					}
	
					@Override
					public void onKeyUp(final KeyUpEvent event)
					{
						if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER)
						{						
							openButton.setUrl(constants.openDisabledImage());
							loadData();
						}
					}
					
					private void loadData()
					{
						int ds = datasource.getSelectedIndex();
						String label = datasource.getItemText(ds);
						
						// Once core reports the maximum reached, nothing is opened, only the alert
						// is shown.
						if (core.isMaximumReached())
						{
							core.alert(textConstants.maxDatasources());
						}
						else
						{
							if (staticListBoxes.get(ds) != null) //static data
							{
								if(staticListBoxes.get(ds).getSelectedIndex() > 0)
								{
									// Example: selecting option 3 reads entries[ds][2], the third
									// item counted across all categories in display order, then
									// opens it by its category and item index.
									int[] pair = entries.get(ds).get(staticListBoxes.get(ds).getSelectedIndex() - 1);
									core.openStaticKml(ds, pair[0], pair[1]); //datasource index, category index, item index
								}
							}
							else
							{
								// The local file and search text branches apply only to
								// datasources without a static list; empty text or no chosen file
								// opens nothing.
								if(label.equals("local KML") && !uploadKML.getFilename().equals("")) //local KML
								{
									core.openLocalKml(ds, uploadKML.getFilename());
								}
								else if (!searchField.getText().equals("")) //dynamic data
								{
									core.openDynamicKml(ds, searchField.getText());
								}
							}
						}
						
						openButton.setUrl(constants.openImage());
					}
				}
				
				LoadDataHandler handler = new LoadDataHandler();
				openButton.addClickHandler(handler);
				searchField.addKeyUpHandler(handler);
			}
		}

		//add image for history
		Grid historyGrid = new Grid(1, 3);
		historyLabel = new Image(constants.historyImage());
		history = new MenuBar(true);
		history.setAnimationEnabled(true);
		history.addStyleName("zHigh"); //for showing history entries above map
		// Called with index 0 the entry is added without calling setHistoryStyle, which matters
		// because back and forward are not yet created at this point.
		addHistoryItem(0);
		historyGrid.setWidget(0, 1, historyLabel);
		headerGrid.setWidget(0, 1, historyGrid);
		historyLabel.setTitle(textConstants.history());
		historyLabel.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(final ClickEvent event)
			{
				// Toggles the menu: remove returns true when it was shown, which closes it.
				// Otherwise it is added at 0,0 first so its offset width can be measured, then
				// centred under the icon, e.g. icon left 500, width 40, menu width 200 gives left
				// 500 + 20 - 100 = 420.
				if (!RootPanel.get("mainContainer").remove(history))
				{
					RootPanel.get("mainContainer").add(history, 0, 0);
					
					historyLabel.setUrl(constants.historyOverImage());
					final int left = historyLabel.getAbsoluteLeft() + historyLabel.getOffsetWidth() / 2
							- history.getOffsetWidth() / 2;
					final int top = historyLabel.getAbsoluteTop() + historyLabel.getOffsetHeight();
					
					RootPanel.get("mainContainer").setWidgetPosition(history, left, top);
				}
				else 
				{
					historyLabel.setUrl(constants.historyImage());
				}
			}
		});
		historyLabel.getElement().addClassName("vCenter");
		headerGrid.getCellFormatter().setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_LEFT);
		headerGrid.getCellFormatter().setHorizontalAlignment(0, 1, HasHorizontalAlignment.ALIGN_RIGHT);

		back = new Image(constants.backwardDisabledImage());
		back.getElement().addClassName("vCenter");
		back.setTitle(textConstants.back());
		forward = new Image(constants.forwardDisabledImage());
		forward.getElement().addClassName("vCenter");
		forward.setTitle(textConstants.forward());
		
		historyGrid.setWidget(0, 0, back);
		historyGrid.setWidget(0, 2, forward);

		back.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(final ClickEvent event)
			{
				// Core switches first, then the index moves and the entry just left (historyIndex
				// + 1 after the decrement) is unbolded.
				if (historyIndex > 0)
				{
					core.switchThroughHistory(historyIndex - 1);
					historyIndex--;
					setHistoryStyle(historyIndex + 1, historyIndex);
				}
			}
		});
		
		forward.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(final ClickEvent event)
			{
				// The upper bound comes from core's history length, so forward stops at the newest
				// state.
				if (historyIndex < core.getHistoryLength() - 1)
				{
					core.switchThroughHistory(historyIndex + 1);
					historyIndex++;
					setHistoryStyle(historyIndex - 1, historyIndex);
				}
			}
		});

		setWidget(2, 1, headerGrid);

		//add Nested Grid: map & timeplot
		final Grid widgets = new Grid(2, 1);
		setWidget(3, 1, widgets);
		widgets.setCellPadding(0);
		widgets.setCellSpacing(0);
		DivElement mapWindow = Document.get().createDivElement();
		mapWindow.setId("mapWindow");
		mapWindow.setClassName("mapWindow"); //to set zindex properly
		// The map gets h - plotHeight and the plot plotHeight, so together they fill h, the same
		// height given to the controls column below.
		mapWindow.getStyle().setPropertyPx("height", h - plotHeight);
		mapWindow.getStyle().setPropertyPx("width", w);
		mapWindow.getStyle().setProperty("position", "relative"); //important for map to show up properly
		DivElement mapDiv = Document.get().createDivElement();
		mapDiv.setId("map");
		mapDiv.getStyle().setPropertyPx("height", h - plotHeight);
		mapDiv.getStyle().setPropertyPx("width", w);
		mapWindow.appendChild(mapDiv);
		// Only the markup of these detached divs is copied into the cell; the element objects
		// themselves are never inserted, so Map and Timeplot find the copies by id.
		widgets.getCellFormatter().getElement(0, 0).setInnerHTML(mapWindow.getString());

		map = new Map(core, "mapWindow", "map");
		DivElement plotWindow = Document.get().createDivElement();
		plotWindow.setId("plotWindow");
		plotWindow.getStyle().setPropertyPx("width", w);
		plotWindow.getStyle().setPropertyPx("height", plotHeight);
		DivElement plotDiv = Document.get().createDivElement();
		plotDiv.setId("plot");
		plotDiv.getStyle().setPropertyPx("width", w);
		plotWindow.appendChild(plotDiv);
		widgets.getCellFormatter().getElement(1, 0).setInnerHTML(plotWindow.getString());
		plot = new Timeplot(core, "plotWindow", "plot");
		
		//add Nested Grid: Controls: timeplot & map
		Grid controls = new Grid(4, 1);
		controls.setCellSpacing(0);
		controls.setCellPadding(0);
		controls.setWidth("100%");
		Image mapControl = new Image(constants.globeImage());
		mapControl.setTitle(textConstants.mapControls());
		controls.setWidget(0, 0, mapControl);
		Image plotControl = new Image(constants.timeImage());
		plotControl.setTitle(textConstants.plotControls());
		controls.setWidget(3, 0, plotControl);
		// The controls come from the map and plot instances, so they can only be built after both
		// exist.
		Grid plotControls = plot.initPlotControls();
		final Grid mapControls = map.initMapControls();
		controls.setWidget(1, 0, mapControls);
		controls.setWidget(2, 0, plotControls);
		
		controls.getCellFormatter().getElement(0, 0).getStyle().setHeight(25, Style.Unit.PX);
		controls.getCellFormatter().getElement(1, 0).getStyle().setVerticalAlign(Style.VerticalAlign.TOP);
		controls.getCellFormatter().getElement(2, 0).getStyle().setVerticalAlign(Style.VerticalAlign.BOTTOM);
		controls.getCellFormatter().getElement(3, 0).getStyle().setHeight(25, Style.Unit.PX);
		getCellFormatter().setHorizontalAlignment(2, 0, HasHorizontalAlignment.ALIGN_RIGHT);
		setWidget(3, 0, controls);
		controls.setSize("100%", h + "px");
		
		final Grid linkList = new Grid(1, 8);
		logo = new Image(constants.logoImage());
		logo.addStyleName("logo");
		setWidget(0, 0, logo);
		// The logo cell spans both columns, and the second cell of row 0 is removed so the span
		// does not push an extra cell into the row.
		getCellFormatter().getElement(0, 0).setAttribute("colspan", "2");
		getCellFormatter().getElement(0, 1).removeFromParent();
		
		//third Nested Grid: header links
		//e4d link
		final HTML informationLink = new HTML("&nbsp;e4D&nbsp;&ndash;&nbsp;Info");
		informationLink.setTitle("e4D&nbsp;-&nbsp;Info");
		informationLink.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event) 
			{
				Window.open("http://portal.example/e4d/?page_id=2", "_blank", "");
			}
		});
		informationLink.setStyleName("headerLink");
		linkList.setWidget(0, 0, informationLink);
		
		//help link
		final HTML helpLink = new HTML("&nbsp;Help");
		helpLink.setTitle("Help");
		helpLink.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event) 
			{
				Window.open("http://portal.example/e4d/?page_id=23", "_blank", "");
			}
		});
		helpLink.setStyleName("headerLink");
		
		//contact link
		final HTML contactLink = new HTML("&nbsp;Contact");
		contactLink.setTitle("Contact");
		contactLink.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event) 
			{
				Window.open("http://portal.example/e4d/?page_id=4", "_blank", "");
			}
		});
		contactLink.setStyleName("headerLink");
		linkList.setWidget(0, 1, contactLink);
		
		//Clear data link
		final HTML clearLink = new HTML("&nbsp;Clear Data");
		clearLink.setTitle("Clear Data");
		clearLink.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event) 
			{
				Window.open("http://dev.portal.example/e4d/", "_self", "");
			}
		});
		clearLink.setStyleName("headerLink");
		linkList.setWidget(0, 2, clearLink);
		
		final HTML uploadLink = new HTML("&nbsp;Upload Data");
		uploadLink.setTitle("Upload Data");
		uploadLink.setStyleName("headerLink");
		uploadLink.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				Window.open("http://portal.example/e4d/?page_id=11", "_blank", "");
			}
		});
		
	    final HTML dataSheetLink = new HTML("&nbsp;Data Editor");
	    dataSheetLink.setTitle("Data Editor");
		dataSheetLink.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				Window.open("http://editor.portal.example/workflow/", "_blank", "");
			}
		});
		dataSheetLink.setStyleName("headerLink");
		linkList.setWidget(0, 4, dataSheetLink);
		
		// Shared by the Magnetic Link text and the link icon. It rebuilds the current page URL
		// with the same parameter names the constructor and setDefinedBounds read, and the same
		// string is opened in a new tab and shown in the alert.
		final ClickHandler magneticClick = new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event) 
			{
				//create adapted URL
				if(core.getDataSets().length() > 0) //check for data sets
				{
					String link = Window.Location.getProtocol() + "//" + Window.Location.getHost() + Window.Location.getPath() + "?";
					for(int i = 0; i < core.getDataSets().length(); i++)
					{
						if(i > 0)
						{
							link += "\n&";
						}
						String name = core.getDataSets().get(i).getTermIdentifier();
						// Parameters are numbered from 1 in dataset order; the constructor reads
						// back only kml1 to kml4, so datasets after the fourth are not reopened
						// from such a link.
						link += "kml" + (i + 1) + "=" + core.asciiToHex(name);
						link += "&source" + (i + 1) + "=" + core.getDataSets().get(i).getSource();
					}
					
					link += "\n&minTime=" + plot.getJsTimeplot().minTime();
					link += "&maxTime=" + plot.getJsTimeplot().maxTime();
					
					// The selection pair is written only when the timeplot has a selection, and
					// setDefinedBounds applies it only when both values are present.
					if(plot.getJsTimeplot().minSelTime() != null)
					{ 
						link += "\n&minSelTime=" + plot.getJsTimeplot().minSelTime();
						link += "&maxSelTime=" + plot.getJsTimeplot().maxSelTime();
					}
					link += "\n&mapId=" + map.getJsMap().baseLayerIndex();
					link += "&zoom=" + map.getJsMap().getZoom();
					link += "&centerLon=" + map.getJsMap().centerLon();
					link += "&centerLat=" + map.getJsMap().centerLat();
					link += "&connections=" + map.getJsMap().getConnections();
						
					Window.open(link, "_blank", "");
					
					core.alert("e4D Magnetic Link opened in new tab!\n(Currently considered are: loaded datasets, map settings, temporal range, temporal selection)\n\n" + link);	
				}
				else
				{					
					core.alert("Link could not be created; no datasets available.");
				}
			}
		};
		
		final HTML magneticLink = new HTML("&nbsp;Magnetic Link");
		magneticLink.setStyleName("headerLink");
		magneticLink.addClickHandler(magneticClick);
		linkList.setWidget(0, 5, magneticLink);
		
		final Image link = new Image(constants.linkImage());
		link.addStyleName("link");
		link.setTitle("Create Magnetic Link");
		linkList.setWidget(0, 6, link);
		
		// The link row is pinned absolutely to the top right; the later setWidget moves it from
		// mainContainer into cell (1, 1), because a GWT widget has only one parent.
		linkList.getElement().getStyle().setPosition(Style.Position.ABSOLUTE);
		linkList.getElement().getStyle().setPropertyPx("right", 0);
		linkList.getElement().setPropertyString("align", "right");
		linkList.getElement().getStyle().setPropertyPx("top", 0);
		
		RootPanel.get("mainContainer").add(linkList);

		setWidget(1, 1, linkList);
		links = linkList;
		
		//the magnetic link image uses the same click handler
		link.addClickHandler(magneticClick);
		
		// Core gets the JS map and timeplot only now that both are built, and the static methods
		// are exported before any dataset is opened below.
		core.setElements(getMap().getJsMap(), getPlot().getJsTimeplot());
		StiCore.exportStaticMethods(table, this, getPlot(), getMap());
		table.setWidth("100%");
		
		//load GET parameters if set (besides current data)
	    for(int i = 0; i < kmlLabels.size(); i++)
	    {
	    	if(kmlSources.get(i) == 0 && kmlCategories.get(i) > -1)
	    	{
	    		core.openStaticKml(kmlSources.get(i), kmlCategories.get(i), kmlLocations.get(i));
	    	}
	    	else if(kmlSources.get(i) < 4)
	    	{
	    		core.openDynamicKml(kmlSources.get(i), kmlLabels.get(i));
	    	}
	    	else
	    	{
	    		core.alert("Unable to load \"" + kmlLabels.get(i) + "\"!");
	    	}
	    }

		RootPanel.get("tableWindow").add(table);
		// Bounds and time settings are applied last, after the datasets from the URL were
		// requested.
		setDefinedBounds();
	}
	
	/**
	 * sets map bounds defined in URL GET parameters
	 */
	public void setDefinedBounds()
	{
		// Every value defaults to 0 and the map is configured only if at least one parameter is
		// nonzero, so a URL giving all four as 0 leaves the map unchanged.
		int zoom = 0;
		float centerLon = 0;
		float centerLat = 0;
		int mapId = 0;
		if(Window.Location.getParameter("zoom") != null && !Window.Location.getParameter("zoom").equals("undefined"))
		{
			zoom = Integer.parseInt(Window.Location.getParameter("zoom"));
		}
		if(Window.Location.getParameter("centerLon") != null && !Window.Location.getParameter("centerLon").equals("undefined"))
		{
			centerLon = Float.parseFloat(Window.Location.getParameter("centerLon"));
		}
		if(Window.Location.getParameter("centerLat") != null && !Window.Location.getParameter("centerLat").equals("undefined"))
		{
			centerLat = Float.parseFloat(Window.Location.getParameter("centerLat"));
		}
		if(Window.Location.getParameter("mapId") != null && !Window.Location.getParameter("mapId").equals("undefined"))
		{
			mapId = Integer.parseInt(Window.Location.getParameter("mapId"));
		}
		
		//set the map bounds
		if(zoom != 0 || centerLon != 0 || centerLat != 0 || mapId != 0)
		{
			getMap().getJsMap().configure(mapId, centerLon, centerLat, zoom);
		}
		
		//set temporal selection
		String minSelTime = null;
		String maxSelTime = null;
		
		if(Window.Location.getParameter("minSelTime") != null && !Window.Location.getParameter("minSelTime").equals("undefined"))
		{
			minSelTime = Window.Location.getParameter("minSelTime");
		}
		if(Window.Location.getParameter("maxSelTime") != null && !Window.Location.getParameter("maxSelTime").equals("undefined"))
		{
			maxSelTime = Window.Location.getParameter("maxSelTime");
		}
		
		// A temporal selection is applied only when both ends are given; a single bound is
		// ignored.
		if(minSelTime != null && maxSelTime != null)
		{
			getPlot().getJsTimeplot().selectTimerange(minSelTime, maxSelTime);
		}
		
		//activate connections
		if(Window.Location.getParameter("connections") != null && !Window.Location.getParameter("connections").equals("undefined"))
		{
			int connections = Integer.parseInt(Window.Location.getParameter("connections"));
			// Only the value 1 switches connections on, setting the map state and its control
			// image; any other number is ignored.
			if(connections == 1)
			{
				getMap().getJsMap().setConnections(connections);
				getMap().setConImage(true);
			}
		}
		
		//load time range that restricts to current dataset
		String minTime = null;
		String maxTime = null;
		
		if(Window.Location.getParameter("minTime") != null && !Window.Location.getParameter("minTime").equals("undefined"))
		{
			minTime = Window.Location.getParameter("minTime");
		}
		if(Window.Location.getParameter("maxTime") != null && !Window.Location.getParameter("maxTime").equals("undefined"))
		{
			maxTime = Window.Location.getParameter("maxTime");
		}
		
		// The time range is applied through core after the map and selection steps, and again only
		// when both bounds are present.
		if(minTime != null && maxTime != null)
		{
			core.refineByTime(minTime, maxTime);
		}
	}
	
	/**
	 * does nothing; widget sizes are fixed when the grid is built
	 */
	public void resize()
	{
	}
	
	/**
	 * Styles the current history entry in bold and the others in no bold. Additionally, the image for backward or forward is
	 * set to disabled depending on the index position.
	 * @param oldIndex index of other current history entry (or -1 if unknown)
	 * @param newIndex index of new current history entry
	 */
	public void setHistoryStyle(int oldIndex, int newIndex)
	{
		final ApplicationConstants constants = GWT.create(ApplicationConstants.class);
		
		// Passing -1 takes the current historyIndex as the old entry, so callers that pass -1 must
		// call this before updating historyIndex.
		if(oldIndex == -1)
		{
			oldIndex = historyIndex; //use the currently selected entry
		}
		
		// With a single history state newIndex is both 0 and the last index, so back and forward
		// both show disabled.
		if(newIndex == core.getHistoryLength() - 1)
		{
			forward.setUrl(constants.forwardDisabledImage());
		}
		else
		{
			forward.setUrl(constants.forwardImage());
		}
		
		if(newIndex == 0)
		{
			back.setUrl(constants.backwardDisabledImage());
		}
		else
		{
			back.setUrl(constants.backwardImage());
		}
		
		MenuItem oldItem = historyItems.get(oldIndex);
		// The span's style attribute comes before the escaped dataset names, so replaceFirst
		// changes the font weight value rather than text inside a name.
		oldItem.setHTML(oldItem.getHTML().replaceFirst("bold", "normal"));
		MenuItem newItem = historyItems.get(newIndex);
		newItem.setHTML(newItem.getHTML().replaceFirst("normal", "bold"));
	}
	
	/**
	 * adds new item to history
	 * @param index history index that should be used for the new entry
	 */
	public void addHistoryItem(final int index)
	{
		final ApplicationConstants constants = GWT.create(ApplicationConstants.class);
		
		//if new entry takes place in the middle of existing entries, clear all entries behind
		for(int i = historyItems.size(); i > index; i--)
		{
			history.removeItem(historyItems.get(i - 1));
			historyItems.remove(i - 1);
		}
		
		//combine the names of all datasets of this history state
		String text = "<span style='font-weight:bold;'>";
		JsArray<DataSet> sets = core.getHistoryDataSets(index);
		
		for(int i = 0; i < sets.length(); i++)
		{
			DataSet set = sets.get(i);

			// Dataset names are HTML-escaped because the menu item is created with asHTML set to
			// true.
			text += SafeHtmlUtils.htmlEscape(set.getTermIdentifier());
			
			if(i + 1 < sets.length())
			{
				text += ", ";
			}
		}
		
		//append the current date, or "empty" if there are no datasets
		if(text.equals("<span style='font-weight:bold;'>"))
		{
			text += "empty";
		}
		else
		{
			text += " (" + new Date().toString() + ")";
		}
		
		text += "</span>";
		
		final MenuItem item = new MenuItem(text, true, new Command()
		{
			@Override
			public void execute()
			{
				// Order matters: setHistoryStyle(-1, index) reads the old historyIndex as the
				// entry to unbold, so historyIndex is updated only afterwards, and then the menu
				// is closed and its icon reset.
				core.switchThroughHistory(index);
				setHistoryStyle(-1, index);
				historyIndex = index;
				RootPanel.get("mainContainer").remove(history);
				historyLabel.setUrl(constants.historyImage()); //reset history image
			}
		});
		historyItems.add(item);
		history.addItem(item);
		
		// Every new entry starts bold and becomes current, so the previous entry is unbolded
		// below; entry 0 has no predecessor to change.
		historyIndex = index;

		//bold new history entry and unbold old entry
		if(index > 0)
		{
			setHistoryStyle(index - 1, index);
		}
	}
	
	/**
	 * accessor for the plot instance
	 * @return the timeplot
	 */
	public Timeplot getPlot()
	{
		return plot;
	}
	
	/**
	 * accessor for the map instance
	 * @return the map
	 */
	public Map getMap()
	{
		return map;
	}
}
