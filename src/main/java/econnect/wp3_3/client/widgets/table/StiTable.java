/*
 * Tab panel with one DynamicStiTable per data set in the core. initTables rebuilds every tab and
 * selects the last one, updateTables forwards repaints to each table, and the panel is hidden when
 * there are no sets.
 */
package econnect.wp3_3.client.widgets.table;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TabPanel;

import econnect.wp3_3.client.core.StiCore;

public class StiTable extends TabPanel {

	private DynamicStiTable[] dataTables;
	private StiCore core;

	public StiTable(StiCore core) {
		this.core  = core;

		// An empty array lets updateTables run safely before initTables.
		dataTables = new DynamicStiTable[0];

		setStyleName("baseTable");
		setVisible(false);
	}

	public void updateTables(boolean hover) {
		for (int i = 0; i < dataTables.length; i++) {
			dataTables[i].updateView(hover);
		}
	}

	public void initTables() {
		int sets = core.getDataSets().length();
		dataTables = new DynamicStiTable[sets];

		clear();

		for (int i = 0; i < sets; i++) {
			dataTables[i] = new DynamicStiTable(core, i);
			Grid tabLabel = new Grid(1,2); // 1 row 2 columns
			tabLabel.setWidget(0, 0, new Image("images/square" + core.getColorId(i) + ".png"));
			tabLabel.setWidget(0, 1, new Label(dataTables[i].getTermIdentifier()));
			// The grid's HTML string becomes the tab header, rendered as HTML.
			String header = tabLabel.toString();
			// "true" html header - inject the widgets created above
			this.add(dataTables[i], header, true);
		}

		selectTab(sets - 1);

		if (sets > 0) {
			setVisible(true);
		} else {
			setVisible(false);
		}
	}

	/**
	 * Sets the top margin in pixels.
	 */
	public void setTop(int top) { 
		this.getElement().getStyle().setMarginTop(top, Style.Unit.PX);
	}
}
