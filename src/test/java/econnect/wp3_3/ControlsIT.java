/*
 * Drives the map and time plot controls through the shared headless browser: the map zoom bar and
 * zoom buttons, the map type and overlay menus, the selection tools and connections, adding
 * elements, and time plot zoom and animation. Each test opens the page with open(""), then clicks,
 * drags, or sets a range input and dispatches its change event. It then checks the outcome in the
 * map label, in image file names, or in counts of DOM nodes. Image states are compared by file
 * name only, which is what src() returns.
 */
package econnect.wp3_3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

public class ControlsIT extends BrowserHarness {

	/**
	 * The map label is the readable state the assertions parse: the map type comes first, any
	 * overlay follows after " + ", and "zoom N" appears among its parts.
	 */
	private static String label() {
		return first("#map .mapLabel").getText();
	}

	/**
	 * Reads the value attribute of the map zoom range input as a string; the assertions below show
	 * it runs at 100 per zoom level, so zoom 4 reads "400" and zoom 10 reads "1000".
	 */
	private static String zoomBar() {
		return first("[title='Zoom Map'] input[type=range]").getAttribute("value");
	}

	/**
	 * Keeps only the text after the last '/', so a src ending in "/playEnabled.png" gives
	 * "playEnabled.png"; a src without a slash is returned whole, since lastIndexOf then gives -1.
	 */
	private static String src(String css) {
		String src = first(css).getAttribute("src");
		return src.substring(src.lastIndexOf('/') + 1);
	}

	@Test
	public void zoomBarAndButtons() {
		open("");
		// The page starts at zoom 3, which the bar shows as 300.
		assertEquals("300", zoomBar());
		first("img[src$='zoomInImage.png']").click();
		assertTrue(label().contains("zoom 4"));
		assertEquals("400", zoomBar());
		// Eight more clicks from zoom 4 reach zoom 10, and the bar reaches its top value of 1000.
		for (int i = 0; i < 8; i++) {
			first("img[src$='zoomInImage.png']").click();
		}
		assertTrue(label().contains("zoom 10"));
		assertEquals("1000", zoomBar());
		// Twelve clicks out from zoom 10 are two more than needed, so the asserts also check that
		// extra clicks leave the map at zoom 0 and the bar at 0.
		for (int i = 0; i < 12; i++) {
			first("img[src$='zoomOutImage.png']").click();
		}
		assertTrue(label().contains("zoom 0"));
		assertEquals("0", zoomBar());
		// Setting value from script fires no event, so the script dispatches change itself; 700 on
		// the bar gives zoom 7.
		js("var s = arguments[0]; s.value = 700; s.dispatchEvent(new Event('change'));", first("[title='Zoom Map'] input[type=range]"));
		assertTrue(label().contains("zoom 7"));
	}

	@Test
	public void mapsAndOverlayMenus() {
		open("");
		// The first click opens the menu, the second closes it again (no menu items left), and the
		// third opens it for the choice of Ocean.
		first("img[title='Choose from different map types']").click();
		assertEquals(Arrays.asList("Plain", "Ocean", "Night"), js("return Array.prototype.map.call("
				+ "document.querySelectorAll('.gwt-MenuItem'), function(e) { return e.textContent; })"));
		first("img[title='Choose from different map types']").click();
		assertTrue(all(".gwt-MenuItem").isEmpty());
		first("img[title='Choose from different map types']").click();
		driver.findElement(By.xpath("//td[contains(@class,'gwt-MenuItem') and text()='Ocean']")).click();
		// Choosing an item closes the menu and puts the chosen map type at the start of the label.
		assertTrue(all(".gwt-MenuItem").isEmpty());
		assertTrue(label().startsWith("Ocean"));
		first("img[title='Choose from different overlay types']").click();
		driver.findElement(By.xpath("//td[contains(@class,'gwt-MenuItem') and text()='Equator']")).click();
		assertTrue(all(".gwt-MenuItem").isEmpty());
		assertTrue(label().startsWith("Ocean + Equator"));
		// Choosing the overlay draws exactly one equator line in the map.
		assertEquals(1, all("#map line.equator").size());
	}

	@Test
	public void selectionToolsAndConnections() {
		open("");
		// The tool images act as one group: the active tool shows its "Click" image and the tool
		// it replaced falls back to its plain image; the radius tool also sets sti.map.mode to
		// circle.
		assertEquals("navigateClickImage.png", src("img[title^='Navigate map']"));
		first("img[title^='Select via freeform']").click();
		assertEquals("polygonClickImage.png", src("img[title^='Select via freeform']"));
		assertEquals("navigateImage.png", src("img[title^='Navigate map']"));
		first("img[title^='Select via radius']").click();
		assertEquals("polygonImage.png", src("img[title^='Select via freeform']"));
		assertEquals("circleClickImage.png", src("img[title^='Select via radius']"));
		assertEquals("circle", js("return sti.map.mode"));
		// Connections are drawn between loaded elements, so a dataset is searched first; one
		// dataset gives one connection polyline.
		search("museum");
		WebElement connections = first("img[title^='Switch on the connections']");
		connections.click();
		// The title changes from "Switch on" to "Switch off" when toggled, so the image is found
		// again by its new title, while the held element is clicked again to switch off.
		assertEquals("connectionsClickImage.png", src("img[title^='Switch off the connections']"));
		assertEquals(1, all("#map polyline.connection").size());
		connections.click();
		assertEquals("connectionsImage.png", src("img[title^='Switch on the connections']"));
		assertEquals(0, all("#map polyline.connection").size());
	}

	@Test
	public void addAnElement() {
		open("");
		// Ticks are counted first, because each added element with a date adds one tick to the
		// plot.
		int ticks = all("#plot .tick").size();
		first("img[title='Choose from different overlay types']").click();
		driver.findElement(By.xpath("//td[contains(@class,'gwt-MenuItem') and text()='Graticule']")).click();
		first("img[title^='Add Element:']").click();
		new Actions(driver).moveToElement(first("#map .mapLayer"), 40, 40).click().perform();
		WebElement form = first(".addPanel");
		// Clicking the map fills the fourth text field of the form before anything is typed, and
		// the tool falls back to navigate.
		assertNotEquals("", form.findElements(By.cssSelector("input[type=text]")).get(3).getAttribute("value"));
		assertEquals("navigateClickImage.png", src("img[title^='Navigate map']"));
		form.findElements(By.cssSelector("input[type=text]")).get(0).sendKeys("My Place");
		form.findElements(By.cssSelector("input[type=radio]")).get(1).click();
		WebElement date = form.findElements(By.cssSelector("input[type=text]")).get(1);
		// An unparsable date keeps the form open and shows the date format message.
		date.sendKeys("abc/def");
		form.findElement(By.xpath(".//button[text()='Add Element']")).click();
		assertTrue(first("#msgBox").getText().contains("Enter a valid date format!"));
		assertTrue(form.isDisplayed());
		date.clear();
		date.sendKeys("2010/03/05");
		form.findElement(By.xpath(".//button[text()='Add Element']")).click();
		assertTrue(all(".addPanel").isEmpty());
		assertEquals(1, all("#map .stiElement[title='My Place']").size());
		assertEquals(ticks + 1, all("#plot .tick").size());
		// The entered "2010/03/05" is stored as midnight UTC, read back through sti.inserted[0].
		assertEquals("2010-03-05T00:00:00.000Z", js("return new Date(sti.inserted[0]).toISOString()"));
		first("img[title^='Add Element:']").click();
		new Actions(driver).moveToElement(first("#map .mapLayer"), 60, 60).click().perform();
		// Cancel closes the form without adding an element.
		first(".addPanel").findElement(By.xpath(".//button[text()='Cancel']")).click();
		assertTrue(all(".addPanel").isEmpty());
		first("img[title^='Add Element:']").click();
		new Actions(driver).moveToElement(first("#map .mapLayer"), 80, 80).click().perform();
		first(".addPanel input[type=text]").sendKeys("Second Place");
		first(".addPanel").findElement(By.xpath(".//button[text()='Add Element']")).click();
		// the popups follow the map through one observer per mouse event, however many elements were added
		js("window.moves = 0; OpenLayers.Popup.Framed.updateRelativePosition = function() { moves++; };"
				+ "document.getElementsByClassName('olMap')[0].childNodes[0].dispatchEvent(new MouseEvent('mousemove'));");
		assertEquals(1L, js("return moves"));
		// open() drained the browser log once, so only severe entries raised during this test
		// count here.
		assertEquals(Arrays.asList(), scriptErrors());
	}

	@Test
	public void timePlotZoomAndAnimation() {
		open("");
		search("museum");
		// The axis start label is recorded first, so the zoom to 800 must change it.
		String min = first("#plot .axisMin").getText();
		js("var s = arguments[0]; s.value = 800; s.dispatchEvent(new Event('change'));", first("[title='Zoom Timeplot'] input[type=range]"));
		assertNotEquals(min, first("#plot .axisMin").getText());
		// Both animation images stay disabled while no time range is selected.
		assertEquals("playDisabled.png", src("img[title='Animate selected time range']"));
		assertEquals("pauseDisabled.png", src("img[title='Pause Animation']"));
		// Dragging 200 px across the plot area selects a time range, which enables play.
		new Actions(driver).moveToElement(first("#plot .plotArea"), -100, 0).clickAndHold().moveByOffset(200, 0).release().perform();
		assertEquals("playEnabled.png", src("img[title='Animate selected time range']"));
		first("img[title='Animate selected time range']").click();
		// While playing, play is disabled and pause enabled, as Timeplot.setAnimationImages sets
		// them.
		assertEquals("playDisabled.png", src("img[title='Animate selected time range']"));
		assertEquals("pauseEnabled.png", src("img[title='Pause Animation']"));
		String cursorScript = "return document.querySelector('#plot .cursor').style.left";
		Object cursor = js(cursorScript);
		// The cursor's left style must change within the wait, which shows the animation
		// advancing.
		waitFor(() -> !cursor.equals(js(cursorScript)));
		first("img[title='Pause Animation']").click();
		assertEquals("playEnabled.png", src("img[title='Animate selected time range']"));
		// Pausing removes the cursor but keeps the selection, so play is enabled again.
		assertTrue(all("#plot .cursor").isEmpty());
		assertFalse(js("return sti.minSelTime()") == null);
	}
}
