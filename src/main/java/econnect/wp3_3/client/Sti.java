package econnect.wp3_3.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.user.client.Window;

import econnect.wp3_3.client.core.ApplicationGrid;
import econnect.wp3_3.client.core.StiCore;
import econnect.wp3_3.client.widgets.table.StiTable;

/**
 * Entry point class. Sets up the table and the application grid, or redirects
 * Internet Explorer users to a separate page.
 */
public class Sti implements EntryPoint {

	/**
	 * This is the entry point method.
	 */
	public void onModuleLoad() {
		// The core is built before the browser check because isIEBrowser is a method on it, and
		// every widget below also takes it.
		StiCore core = StiCore.createStiCore();
		if (core.isIEBrowser()) {
			// Internet Explorer users get no table or grid; the page navigates away instead.
			Window.Location.assign("http://www.research-site.example:8080/e4D/e4D-ie.html");
		} else {
			StiTable table = new StiTable(core);
			// Declared final so the anonymous resize handler can capture it.
			final ApplicationGrid grid = new ApplicationGrid(core, table);
			Window.addResizeHandler(new ResizeHandler() {
				/**
				 * Resizes the grid whenever the browser window is resized.
				 */
				public void onResize(ResizeEvent event) {
					grid.resize();
				}

			});
		}
	}
}
