/*
 * Checks the Magnetic Link header entry: it turns the loaded datasets and the view state into a
 * link, shows it in the message box, and opens it in a new window. On that page the datasets, map
 * type, zoom, pan, connections and time selection must all come back. Other tests cover the
 * message when no dataset is loaded and a plain header link. The new window is closed in a finally
 * block and the driver switched back, because every test shares the one driver.
 */
package econnect.wp3_3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.interactions.Actions;

public class MagneticLinkIT extends BrowserHarness {

	@Test
	public void linkRestoresTheView() {
		open("");
		search("museum");
		search("park");
		first("img[title='Choose from different map types']").click();
		driver.findElement(By.xpath("//td[contains(@class,'gwt-MenuItem') and text()='Night']")).click();
		first("img[src$='zoomInImage.png']").click();
		// Dragging the map pans it away from its starting centre, which the restored label must
		// reflect.
		new Actions(driver).moveToElement(first("#map .mapLayer"), 10, 10).clickAndHold().moveByOffset(-40, 30).release().perform();
		first("img[title^='Switch on the connections']").click();
		new Actions(driver).moveToElement(first("#plot .plotArea"), -100, 0).clickAndHold().moveByOffset(150, 0).release().perform();
		// The state is recorded before the link is made, for comparison on the restored page.
		String label = first("#map .mapLabel").getText();
		Object selection = js("return [sti.minSelTime(), sti.maxSelTime()]");
		Object times = js("return sti.minTime()");
		// The new window is found as the one handle that was not present before the click.
		Set<String> windows = driver.getWindowHandles();
		String page = driver.getWindowHandle();
		driver.findElement(By.xpath("//div[contains(@class,'headerLink') and contains(text(),'Magnetic Link')]")).click();
		assertTrue(first("#msgBox").getText().contains("kml1=6d757365756d&source1=0"));
		waitFor(() -> driver.getWindowHandles().size() == windows.size() + 1);
		Set<String> opened = new HashSet<>(driver.getWindowHandles());
		opened.removeAll(windows);
		driver.switchTo().window(opened.iterator().next());
		try {
			// Both datasets must load again in the new window before anything is compared.
			waitFor(() -> tabLabels().size() == 2);
			assertEquals(Arrays.asList("museum", "park"), tabLabels());
			assertEquals(label, first("#map .mapLabel").getText());
			// One zoom-in from the start gives zoom 4, and the pan must have moved the centre off
			// "centre 10.00, 50.00".
			assertTrue(label.startsWith("Night") && label.contains("zoom 4") && !label.contains("centre 10.00, 50.00"));
			assertEquals("400", first("[title='Zoom Map'] input[type=range]").getAttribute("value"));
			assertTrue(first("img[title^='Switch off the connections']").getAttribute("src").endsWith("connectionsClickImage.png"));
			// With connections switched on and two datasets, two connection lines are drawn.
			assertEquals(2, all("#map polyline.connection").size());
			assertEquals(selection, js("return [sti.minSelTime(), sti.maxSelTime()]"));
			assertEquals(times, js("return items[5][0].time"));
			assertEquals(Arrays.asList(), scriptErrors());
			// a link made on a page opened from a link starts a fresh query
			js("window.open = function(url) { window.opened = url; }");
			driver.findElement(By.xpath("//div[contains(@class,'headerLink') and contains(text(),'Magnetic Link')]")).click();
			assertTrue(((String) js("return window.opened")).startsWith(base + "Sti.html?kml1=6d757365756d&source1=0\n&kml2="));
		} finally {
			driver.close();
			driver.switchTo().window(page);
		}
	}

	@Test
	public void noLinkWithoutSets() {
		open("");
		driver.findElement(By.xpath("//div[contains(@class,'headerLink') and contains(text(),'Magnetic Link')]")).click();
		// With no dataset loaded, the link is refused with a message instead.
		assertTrue(first("#msgBox").getText().contains("Link could not be created; no datasets available."));
	}

	@Test
	public void headerLinkOpensItsAddress() {
		open("");
		// The stub records both the URL and the window name; the Contact link opens in "_blank".
		js("window.open = function(url, name) { window.opened = url + ' ' + name; }");
		driver.findElement(By.xpath("//div[contains(@class,'headerLink') and contains(text(),'Contact')]")).click();
		assertEquals("http://portal.example/e4d/?page_id=4 _blank", js("return window.opened"));
	}
}
