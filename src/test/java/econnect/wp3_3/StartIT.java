/*
 * Checks the page as it first loads: the source choices, the search and history controls, the map
 * and plot, the control panels, both zoom bars, the header links, the hidden table, and an empty
 * error log. A second test starts its own browser with an old user agent string and expects a
 * redirect to a separate page.
 */
package econnect.wp3_3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.support.ui.Select;

public class StartIT extends BrowserHarness {

	@Test
	public void pageStartsWithTheWholeGrid() {
		open("");
		Select sources = new Select(first("#mainContainer select"));
		assertEquals(Arrays.asList("Places search", "local KML"),
				sources.getOptions().stream().map(WebElement::getText).collect(Collectors.toList()));
		assertTrue(first("#mainContainer input[type=text]").isDisplayed());
		assertTrue(first("img[src$='openImage.png']").isDisplayed());
		assertTrue(first("img[title='History']").isDisplayed());
		// Back and forward start disabled, since there is no history yet.
		assertTrue(first("img[title='Back'][src$='backwardDisabledImage.png']").isDisplayed());
		assertTrue(first("img[title='Forward'][src$='forwardDisabledImage.png']").isDisplayed());
		assertTrue(first("#map .olMap").isDisplayed());
		assertTrue(first("#plot .plotArea").isDisplayed());
		assertTrue(first("img[title='Map Controls']").isDisplayed());
		assertTrue(first("img[title='Timeplot Controls']").isDisplayed());
		// Three "Select via" tools plus the navigate tool give four images.
		assertEquals(4, all("img[title^='Select via'], img[title^='Navigate map']").size());
		assertTrue(first("[title='Zoom Map'] input[type=range]").isDisplayed());
		assertTrue(first("[title='Zoom Timeplot'] input[type=range]").isDisplayed());
		assertEquals(Arrays.asList("e4D – Info", "Contact", "Clear Data", "Data Editor", "Magnetic Link"),
				all(".headerLink").stream().map(e -> e.getText().trim()).collect(Collectors.toList()));
		// The table stays hidden until a dataset is loaded.
		assertFalse(first("#tableWindow .baseTable").isDisplayed());
		assertEquals(Arrays.asList(), scriptErrors());
	}

	@Test
	public void internetExplorerIsRedirected() throws Exception {
		// The user agent is fixed when the browser starts, so this test needs its own driver; it
		// is quit in finally so it cannot outlive the test, and the shared driver is left
		// untouched.
		ChromeDriver ie = newDriver("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)");
		try {
			ie.get(base + "Sti.html");
			// Waits up to 10 seconds for the address to end at the redirect page.
			new org.openqa.selenium.support.ui.WebDriverWait(ie, java.time.Duration.ofSeconds(10))
					.until(d -> d.getCurrentUrl().endsWith("/e4D/e4D-ie.html"));
		} finally {
			ie.quit();
		}
	}
}
