/*
 * Builds one tab's view of a single data set: a control row with view switches, text search, pager
 * and export/delete actions, above a CellTable of that set's DataObjects. The table reads from
 * actualObjectSet through a ListDataProvider. setActualObjectSet fills that list with either every
 * object or only the selected ones. updateView then paints the current page's row borders and
 * backgrounds from each object's selection or hover flag and its percentage. Column layouts are
 * kept as lists in columns and cycled by switchTableLayout. Hovering, clicking and text search
 * change object flags, then call core.updateTableAndMap and updateView.
 */
package econnect.wp3_3.client.widgets.table;

import com.google.gwt.cell.client.SafeHtmlCell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JsArrayString;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.TableCellElement;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.http.client.URL;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.SimplePager;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.ListDataProvider;
import com.google.gwt.view.client.RangeChangeEvent;

import econnect.wp3_3.client.core.ApplicationConstants;
import econnect.wp3_3.client.core.DataObject;
import econnect.wp3_3.client.core.DataSet;
import econnect.wp3_3.client.core.StiConstants;
import econnect.wp3_3.client.core.StiCore;
import econnect.wp3_3.client.services.ExportWriterInterface;
import econnect.wp3_3.client.services.ExportWriterInterfaceAsync;

import java.util.ArrayList;
import java.util.Comparator;

public class DynamicStiTable extends Grid {

	private int maxRows = 10;

	// the core
	private StiCore core;
	/**
	 * Position of this table's data set in core.getDataSets(); it also picks the colors and icons
	 * and is passed to deleteDataSet.
	 */
	private int index;
	private DataSet dataSet;

	// table stuff
	private ArrayList<DataObject> actualObjectSet;
	/**
	 * Given actualObjectSet as its list, so setActualObjectSet can clear and refill that list and
	 * then call refresh.
	 */
	private ListDataProvider<DataObject> dataProvider;
	private CellTable<DataObject> elementsTable;
	/**
	 * Inner list 0 holds name and place, list 1 holds description, and list 2 exists only when the
	 * data set has description data columns, so the size is 2 or 3.
	 */
	private ArrayList<ArrayList<ColumnAndName>> columns; //List of views
	private int currentlyVisibleView;

	
	private Label results;

	private Image showSelected;
	private Image showAll;

	/**
	 * Pairs a column with its header text so switchTableLayout can re-add both after removing
	 * every column.
	 */
	class ColumnAndName {
		public Column<DataObject,?> column;
		public String name;
		public ColumnAndName(Column<DataObject,?> column, String name) {
			this.column=column;
			this.name=name;
		}
	}
	
	// inits with showAll
	private int viewAll = 1;

	private Anchor aDownloadKML;

	private ExportWriterInterfaceAsync exportWriter;

	public DynamicStiTable(StiCore stiCore, final int id) {
		ApplicationConstants constants = GWT.create(ApplicationConstants.class);
		final StiConstants textConstants = GWT.create(StiConstants.class);
		
		// Row 0 holds the control grid and row 1 holds the cell table.
		this.resize(2, 1);

		addStyleName("dataTable");
		addStyleName("center");

		index = id;
		core = stiCore;
		dataSet = core.getDataSets().get(index);
		actualObjectSet = new ArrayList<DataObject>();
		// dataProvider is still null here, so this call only fills the list and skips the refresh
		// and repaint.
		setActualObjectSet();

		columns = new ArrayList<ArrayList<ColumnAndName>>();
		currentlyVisibleView = 0;


		Image switchTableLayout = new Image(constants.switchView());
		switchTableLayout.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				switchTableLayout();
			}
		});

		// Icon file names carry the data set's color id, so each tab shows its own color.
		showAll = new Image("images/viewAll" + core.getColorId(index) + ".png");
		showAll.setTitle(textConstants.showAll());
		showSelected = new Image("images/viewSelected" + core.getColorId(index) + ".png");
		showSelected.setTitle(textConstants.showSelected());
		showAll.addStyleName("selectedView");
		showAll.addStyleName("view");
		showSelected.addStyleName("view");
		
		showAll.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				if (viewAll != 1) {
					showSelected.removeStyleName("selectedView");
					showAll.addStyleName("selectedView");
					viewAll = 1;
					setActualObjectSet();
				}
			}
		});

		showSelected.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// When nothing is selected, setActualObjectSet loads all objects, sets viewAll
				// back to 1 and returns false, so the highlight stays on showAll.
				if (viewAll != -1) {
					viewAll = -1;
					boolean anySelected = setActualObjectSet();
					
					if (anySelected) {
						showAll.removeStyleName("selectedView");
						showSelected.addStyleName("selectedView");
					} else {
						viewAll = 1;
					}
				}
			}
		});

		Image storeSelected = new Image("images/storeSelected" + core.getColorId(index) + ".png");
		storeSelected.setTitle(textConstants.storeSelected());
		storeSelected.addStyleName("view");
		storeSelected.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				core.storeSelected(id);
			}
		});

		
		
		Grid showOptions = new Grid(1, 4);
		showOptions.setWidget(0, 0, switchTableLayout);
		showOptions.setWidget(0, 1, showAll);
		showOptions.setWidget(0, 2, showSelected);
		showOptions.setWidget(0, 3, storeSelected);

		final TextBox textualSearch = new TextBox();
		final Button search = new Button("go");
		final Image cancelImage = new Image(constants.cancelImage());
		final Image refineImage = new Image(constants.refineImage());
		final Grid buttons = new Grid(1, 2);
		buttons.setWidget(0, 0, refineImage);
		buttons.setWidget(0, 1, cancelImage);
		final Grid refine = new Grid(1, 3);
		refine.setWidget(0, 0, textualSearch);
		refine.setWidget(0, 1, search);
		search.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Empty input is ignored. Otherwise matches are marked and the box stays disabled
				// until the cancel image re-enables it.
				if (!textualSearch.getText().equals("")) {
					refineByText(textualSearch.getText());
					textualSearch.setEnabled(false);
					// Show refine and cancel buttons
					refine.setWidget(0, 1, buttons);
				}
			}
		});
		refineImage.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				core.refine();
			}
		});
		cancelImage.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				textualSearch.setEnabled(true);
				// After the core resets, the table returns to the all-objects view and the go
				// button replaces the refine/cancel pair.
				core.reset();
				showSelected.removeStyleName("selectedView");
				showAll.addStyleName("selectedView");
				viewAll = 1;
				setActualObjectSet();
				refine.setWidget(0, 1, search);
			}
		});
		
		results = new Label();
		results.setStyleName("resultsLabel");

		Label page = new Label(textConstants.page()+":");
		page.setStyleName("pageLabel");

		aDownloadKML = new Anchor("download KML");
		aDownloadKML.setVisible(false);
		aDownloadKML.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Hiding the link once clicked means each further download needs a new export.
				aDownloadKML.setVisible(false);
			}
		});
		
		Image export = new Image(constants.exportImage());
		export.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				createKMLFile();
			}
		});
		export.addStyleName("export");
		export.setTitle(textConstants.exportDataSet());
		
		Image delete = new Image(constants.deleteImage());
		delete.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				core.deleteDataSet(index);
			}
		});
		delete.addStyleName("delete");
		delete.setTitle(textConstants.deleteDataSet());

		
		Grid func = new Grid(1, 3);
		func.setWidget(0, 0, aDownloadKML);
		func.setWidget(0, 1, export);
		func.setWidget(0, 2, delete);
		
		func.addStyleName("center");
		

		elementsTable = new CellTable<DataObject>();
		elementsTable.getElement().getStyle().setWidth(100, Style.Unit.PCT);
		dataProvider = new ListDataProvider<DataObject>();
		dataProvider.addDataDisplay(elementsTable);



		// View 1: name place
		final ArrayList<ColumnAndName> nameplaceColumnList = new ArrayList<ColumnAndName>();
		final TextColumn<DataObject> nameColumn = new TextColumn<DataObject>() {
			@Override
			public String getValue(DataObject object) {
				return object.getName();
			}
		};
		nameColumn.setSortable(true);

		nameplaceColumnList.add(new ColumnAndName(nameColumn, "Name"));
		

		final TextColumn<DataObject> placeColumn = new TextColumn<DataObject>() {
			@Override
			public String getValue(DataObject object) {
				return object.getPlace();
			}
		};
		placeColumn.setSortable(true);
		nameplaceColumnList.add(new ColumnAndName(placeColumn, "Place"));


		columns.add(nameplaceColumnList);





		// View 2: description
		final ArrayList<ColumnAndName> descriptionColumnList = new ArrayList<ColumnAndName>();
		SafeHtmlCell descriptionCell = new SafeHtmlCell();
		// Renders the description as HTML after SimpleHtmlSanitizer, which keeps only a small set
		// of simple tags and escapes all other markup.
		Column<DataObject,SafeHtml> descriptionColumn = new Column<DataObject,SafeHtml>(descriptionCell) {
			@Override
			public SafeHtml getValue(DataObject object) {
				SafeHtmlBuilder sb = new SafeHtmlBuilder();
				sb.append(SimpleHtmlSanitizer.sanitizeHtml(object.getDescription()));
				return sb.toSafeHtml();
			}
		};
		descriptionColumn.setSortable(true);
		descriptionColumnList.add(new ColumnAndName(descriptionColumn, "Description"));

		columns.add(descriptionColumnList);




		// pager
		SimplePager pager = new SimplePager();
		// Paging changes the table's visible range, which fires the range handler registered below
		// and so triggers a repaint.
		pager.setDisplay(elementsTable);

		dataProvider.setList(actualObjectSet);



		// Sorts the provider's list in place, using the comparator registered for the clicked
		// column.
		ColumnSortEvent.ListHandler<DataObject> columnSortHandler = new ColumnSortEvent.ListHandler<DataObject>(dataProvider.getList());



		final ArrayList<ColumnAndName> descriptionDataColumnList = new ArrayList<ColumnAndName>();
		JsArrayString descriptionDataColumns = dataSet.getDescriptionDataColumns();



		// One column per description data name; columnName is final so that both the cell getter
		// and the comparator can capture it.
		for (int i = 0; i < descriptionDataColumns.length(); i++) {
			final String columnName = descriptionDataColumns.get(i);

			SafeHtmlCell htmlCell = new SafeHtmlCell();
			Column<DataObject,SafeHtml> column = new Column<DataObject,SafeHtml>(htmlCell) {
				@Override
				public SafeHtml getValue(DataObject object) {
					SafeHtmlBuilder sb = new SafeHtmlBuilder();
					sb.append(SimpleHtmlSanitizer.sanitizeHtml(object.getDescriptionData(columnName)));
					return sb.toSafeHtml();
				}
			};
			column.setSortable(true);
			columnSortHandler.setComparator(column, new Comparator<DataObject>() {
				public int compare(DataObject o1, DataObject o2) {
					// Identical references compare equal and null sorts first. Otherwise
					// String.compareTo is used, which is case-sensitive, so "Zeta" sorts before
					// "alpha".
					if (o1 == o2) {
						return 0;
					}
					// Compare the description data columns.
					if (o1 != null) {
						return (o2 != null) ? o1.getDescriptionData(columnName).compareTo(o2.getDescriptionData(columnName)) : 1;
					}
					return -1;
				}
			});
			descriptionDataColumnList.add(new ColumnAndName(column, columnName));
		}




		// if there are any description data columns available
		if (!descriptionDataColumnList.isEmpty()) {
			// Adds a third view only when the set defines description data columns, which keeps
			// the wrap-around in switchTableLayout within range.
			columns.add(descriptionDataColumnList);
		}



		columnSortHandler.setComparator(nameColumn, new Comparator<DataObject>() {
			public int compare(DataObject o1, DataObject o2) {
				if (o1 == o2) {
					return 0;
				}
				// Compare the name columns.
				if (o1 != null) {
					return (o2 != null) ? o1.getName().compareTo(o2.getName()) : 1;
				}
				return -1;
			}
		});
		columnSortHandler.setComparator(placeColumn, new Comparator<DataObject>() {
			public int compare(DataObject o1, DataObject o2) {
				if (o1 == o2) {
					return 0;
				}
				// Compare the place columns.
				if (o1 != null) {
					return (o2 != null) ? o1.getPlace().compareTo(o2.getPlace()) : 1;
				}
				return -1;
			}
		});
		columnSortHandler.setComparator(descriptionColumn, new Comparator<DataObject>() {
			public int compare(DataObject o1, DataObject o2) {
				if (o1 == o2) {
					return 0;
				}
				// Compare the description columns.
				if (o1 != null) {
					return (o2 != null) ? o1.getDescription().compareTo(o2.getDescription()) : 1;
				}
				return -1;
			}
		});
		elementsTable.addColumnSortHandler(columnSortHandler);

		// update elements if scrolled
		elementsTable.addRangeChangeHandler(new RangeChangeEvent.Handler() {
			public void onRangeChange(RangeChangeEvent event) {
				// Row colors are set directly on row elements rather than by the cells, so every
				// newly shown page must be repainted.
				updateView(false);
			}
		});

		// Shows view 0, the name and place columns.
		switchTableLayout(currentlyVisibleView);

		
		elementsTable.addCellPreviewHandler(new CellPreviewEvent.Handler<DataObject>() {
			public void onCellPreview(CellPreviewEvent<DataObject> event) {
				boolean wasChanged = false;
				if ("mouseover".equals(event.getNativeEvent().getType())) {
					DataObject hoveredObject = event.getValue();
					// The flag flips only on a real change, so repeated mouseover events inside
					// one row cause no repaint.
					if (!hoveredObject.getHover()) {
						hoveredObject.setHover(true);
						wasChanged = true;
					}
				}
				else if ("mouseout".equals(event.getNativeEvent().getType())) {
					DataObject hoveredObject = event.getValue();
					if (hoveredObject.getHover()) {
						hoveredObject.setHover(false);
						wasChanged = true;
					}
				}
				else if("click".equals(event.getNativeEvent().getType())) {
					DataObject clickedObject = event.getValue();
					// A click toggles the percentage to 0 or 1, whatever its value: for example
					// 0.4 becomes 0 and 0 becomes 1.
					if (clickedObject.getPercentage() > 0) {
						clickedObject.setPercentage(0);
					} 
					else {
						clickedObject.setPercentage(1);
					}
					wasChanged = true;
				} 
				
				// Clicks also repaint in hover mode, so the border shows the hover flag. The core
				// repaints every tab first; a rebuild would jump to the newest tab.
				if (wasChanged) {
					core.updateTableAndMap();
					updateView(true);
				}
			}
		});
		

		this.setWidget(1, 0, elementsTable);

		Grid tableControls = new Grid(1, 5);
		tableControls.setWidget(0, 0, showOptions);
		tableControls.setWidget(0, 1, refine);
		tableControls.setWidget(0, 2, results);
		tableControls.setWidget(0, 3, pager);
		tableControls.setWidget(0, 4, func);
		tableControls.setStyleName("tableControls");
		
		this.setWidget(0, 0, tableControls);
		tableControls.getCellFormatter().setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_CENTER);		
		this.getCellFormatter().setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_CENTER);
		this.getCellFormatter().setHorizontalAlignment(1, 0, HasHorizontalAlignment.ALIGN_CENTER);
		this.getCellFormatter().setWidth(1, 0, "100%");
	}


	/**
	 * Returns false only when the selected view was requested but no object was selected; in that
	 * case the list falls back to all objects. When viewAll is 0, the list is left as it is and is
	 * only refreshed.
	 */
	private boolean setActualObjectSet() {
		boolean selectionWasEmpty = false;

		if (viewAll == -1) {
			actualObjectSet.clear();
			for (int i = 0; i < dataSet.getObjects().length(); i++) {
				DataObject object = dataSet.getObjects().get(i);

				if (object.isSelected()) {
					actualObjectSet.add(object);
				} 
			}
			// Falling back to the all-objects view here lets the branch below refill the list in
			// the same call.
			if (actualObjectSet.size() == 0) {
				selectionWasEmpty = true;
				viewAll = 1;
			}
		} 
		if (viewAll == 1) {
			actualObjectSet.clear();
			for (int i = 0; i < dataSet.getObjects().length(); i++) {
				actualObjectSet.add(dataSet.getObjects().get(i));
			}
		}

		if (dataProvider != null) {
			dataProvider.refresh();
			// The row count lets the pager know how many pages the current list has.
			elementsTable.setRowCount(actualObjectSet.size());
			// When viewAll is -1, this repaint drops it to 0 and clears the showSelected
			// highlight, which the showSelected handler then sets again.
			updateView(false);
		}

		if (selectionWasEmpty) {
			return false;
		}

		return true;
	}

	/**
	 * Writes one Placemark for every object in the data set, whichever view is shown. The text
	 * fields go into CDATA sections, and the coordinates are written longitude first, as KML
	 * expects.
	 */
	private void createKMLFile() {
		String kmlContent = 
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<kml xmlns=\"http://www.opengis.net/kml/2.2\">" +
			"<Document>";

		for (int i = 0; i < dataSet.getObjects().length(); i++) {
			DataObject currentDataObject = dataSet.getObjects().get(i);

			String name = currentDataObject.getName();
			String description = currentDataObject.getDescription();
			String place = currentDataObject.getPlace();
			String lat = currentDataObject.getLat();
			String lon = currentDataObject.getLon();

			String timeStamp = currentDataObject.getTimeStamp();
			String timeSpanStart = currentDataObject.getTimeSpanStart();
			String timeSpanEnd = currentDataObject.getTimeSpanEnd();

			String kmlEntry = 
				"<Placemark>";
			kmlEntry += "<name><![CDATA[" + name + "]]></name>";
			kmlEntry += "<address><![CDATA[" + place + "]]></address>";
			kmlEntry += "<description><![CDATA[" + description + "]]></description>";
			kmlEntry += "<Point><coordinates>" + lon + "," + lat + "</coordinates></Point>";
			// A missing timestamp, or the literal string "undefined", falls back to a TimeSpan
			// built from the start and end values as they are.
			if (timeStamp != null && !"undefined".equals(timeStamp)) {
				kmlEntry += "<TimeStamp><when>" + timeStamp + "</when></TimeStamp>";
			} else {
				// TimeSpan
				kmlEntry += "<TimeSpan><begin>" + timeSpanStart + "</begin><end>" + timeSpanEnd + "</end></TimeSpan>";
			}
			kmlEntry += 
					"</Placemark>";

			kmlContent += kmlEntry;
		}

		kmlContent += 
			"</Document>" +
			"</kml>";

		// GWT.create gives the asynchronous RPC proxy for the export service; a new one is made on
		// each export.
		exportWriter = GWT.create(ExportWriterInterface.class);
		exportWriter.writeKMLFile(kmlContent, new AsyncCallback<String>() {
			@Override
			public void onFailure(Throwable caught) {
				Window.alert("KML creation failed.");
			}

			@Override
			public void onSuccess(String exportFileName) {
				String url = GWT.getModuleBaseURL();
				// The returned file name is URL-encoded into the ExportServlet query under the
				// module base URL; the link is then shown as the download.
				url += "ExportServlet?ExportedFilename=" + URL.encode(exportFileName);
				aDownloadKML.setHref(url);
				aDownloadKML.setVisible(true);
			}
		}); 

	}




	/**
	 * Matches case-insensitively on name, description or place, setting the percentage to 1 on a
	 * match and to 0 otherwise. For example, "berlin" matches the place "Berlin Mitte".
	 */
	private void refineByText(String searchString) {
		searchString = searchString.toLowerCase();

		for (int i = 0; i < dataSet.getObjects().length(); i++) {
			DataObject currentDataObject = dataSet.getObjects().get(i);

			String name = currentDataObject.getName();
			String description = currentDataObject.getDescription();
			String place = currentDataObject.getPlace();
			
			if (!name.toLowerCase().contains(searchString) &&
				!description.toLowerCase().contains(searchString) &&
				!place.toLowerCase().contains(searchString)) {
				
				currentDataObject.setPercentage(0);
			} else {
				currentDataObject.setPercentage(1);
			}
		}
		updateView(false);
		core.updateTableAndMap();
	}
	
	
	/**
	 * Paints only the rows of the current page: table row i shows list item start+i. With a page
	 * size of 10 and start 20, items 20 to 29 go to rows 0 to 9; a 25-item list on its last page
	 * paints rows 0 to 4 only. When hover is true, the border follows the hover flag instead of
	 * the selection.
	 */
	public void updateView(boolean hover) {
		if (!hover && viewAll == -1) {
			//set showSelected to not selected again
			showSelected.removeStyleName("selectedView");
			// A non-hover repaint in the selected view drops viewAll to 0, so the next click on
			// either view icon reloads the list.
			viewAll = 0;
		}

		int start = elementsTable.getVisibleRange().getStart();
		int i;
		for (i = 0; i < elementsTable.getPageSize() && start+i < dataProvider.getList().size(); i++) {
			DataObject object = dataProvider.getList().get(start + i);
			boolean selected = object.isSelected();
			if (hover) {
				selected = object.getHover();
			}

			double percentage = object.getPercentage();

			// Both colors come from static StiCore lookups keyed by this data set's index; the
			// background follows the percentage.
			String borderColor = StiCore.getBorderColor(index, selected);
			String cellColor = StiCore.getCellColor(index, percentage);

			//paint row
			NodeList<TableCellElement> cells = elementsTable.getRowElement(i).getCells();
			for (int j = 0; j < cells.getLength(); j++) {
				TableCellElement cellElement = cells.getItem(j);
				cellElement.getStyle().setBorderColor(borderColor);
			}
			// The border is set on each cell and on the row itself.
			elementsTable.getRowElement(i).getStyle().setBorderColor(borderColor);
			elementsTable.getRowElement(i).getStyle().setBackgroundColor(cellColor);
		}
	}


	/**
	 * Advances to the next view and wraps past the last one; with three views, view 2 goes back to
	 * 0.
	 */
	public void switchTableLayout() {
		currentlyVisibleView++;

		// wrap around to the first view
		if (currentlyVisibleView >= columns.size()) {
			currentlyVisibleView = 0;
		}
		switchTableLayout(currentlyVisibleView);
	}


	/**
	 * layoutType must be a valid index into columns; all current columns are removed before the
	 * new ones are added.
	 */
	public void switchTableLayout(int layoutType) {
		// Remove all columns.
		while (elementsTable.getColumnCount() > 0) {
			// Removing index 0 repeatedly until the count reaches zero clears columns of any
			// number.
			elementsTable.removeColumn(0);
		}

		// switch layout
		for(ColumnAndName column : columns.get(layoutType)) {
			// Columns keep their sortable flag and comparators across switches, because the same
			// Column objects are re-added.
			elementsTable.addColumn(column.column, column.name);
		}
	}

	/**
	 * Used by StiTable as the text of this table's tab label.
	 */
	public String getTermIdentifier() {
		return dataSet.getTermIdentifier();
	}
}
