/*
 * Browser tests drive the page's result table through the BrowserHarness helpers and check the
 * table against the map and plot. Each test opens the page fresh and builds result sets with
 * search before it clicks tabs, rows, headers or tab images. The private helpers scope selectors
 * to the visible tab panel, so headers and images of hidden tabs are skipped. Most tests end by
 * requiring scriptErrors to return an empty list.
 */
package econnect.wp3_3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.Color;

public class TableIT extends BrowserHarness {

	/**
	 * The :not([style*='display: none']) filter matches the literal inline style text, so only the
	 * panel not hidden that way contributes header texts.
	 */
	private static List<String> headers() {
		return all("#tableWindow .gwt-TabPanelBottom > div:not([style*='display: none']) th").stream()
				.map(WebElement::getText).collect(Collectors.toList());
	}

	/** An image of the visible tab, by the end of its src. */
	private static WebElement tabImage(String src) {
		// The suffix match ($=) lets callers give a file name such as "switchView.png" without
		// knowing the rest of the image URL.
		return first("#tableWindow .gwt-TabPanelBottom > div:not([style*='display: none']) img[src$='" + src + "']");
	}

	private static WebElement mapElement(String name) {
		// Matches on the exact title attribute, so a name that differs in case or spacing finds no
		// element.
		return first("#map .stiElement[title='" + name + "']");
	}

	@Test
	public void tabsPagingSortingAndViews() {
		open("");
		search("museum");
		search("a");
		// The second search adds a second tab and selects it, which the next lines check through
		// its label and the one square image per tab.
		assertEquals(Arrays.asList("museum", "a"), tabLabels());
		assertTrue(first(".gwt-TabBarItem-selected").getText().equals("a"));
		assertEquals(2, all(".gwt-TabBarItem img[src*='images/square']").size());
		assertEquals(15, rows().size());
		List<String> firstPage = column(0);
		// The first page holds 15 rows, so paging forward must change the first column's values.
		first("#tableWindow .gwt-TabPanelBottom > div:not([style*='display: none']) img[aria-label='Next page']").click();
		assertFalse(rows().isEmpty());
		assertNotEquals(firstPage, column(0));
		first("#tableWindow .gwt-TabPanelBottom > div:not([style*='display: none']) img[aria-label='First page']").click();
		assertEquals(Arrays.asList("Name", "Place"), headers());
		// Clicking the first header sorts by Name, and the column must then equal its own natural
		// String ordering.
		all("#tableWindow .gwt-TabPanelBottom > div:not([style*='display: none']) th").get(0).click();
		List<String> sorted = column(0);
		assertEquals(sorted.stream().sorted().collect(Collectors.toList()), sorted);
		assertNotEquals(firstPage, sorted);
		// switchView cycles through three header sets, so three clicks return to Name and Place.
		tabImage("switchView.png").click();
		assertEquals(Arrays.asList("Description"), headers());
		tabImage("switchView.png").click();
		assertEquals(Arrays.asList("Kind", "City"), headers());
		tabImage("switchView.png").click();
		assertEquals(Arrays.asList("Name", "Place"), headers());
	}

	@Test
	public void hoverAndClickARow() {
		open("");
		search("museum");
		search("park");
		// Switches back to the first tab, museum, so the row read below belongs to that set.
		first(".gwt-TabBarItem").click();
		WebElement row = rows().get(0);
		String name = row.findElement(By.tagName("td")).getText();
		// Kept to prove after the click that selecting the row changed its background.
		String pale = row.getCssValue("background-color");
		new Actions(driver).moveToElement(row.findElement(By.tagName("td"))).perform();
		// The hover reaches the map element asynchronously, so the class is polled instead of read
		// once.
		waitFor(() -> mapElement(name).getAttribute("class").contains("hover"));
		// Color.fromString accepts rgb and rgba forms, so asHex compares them as one value.
		assertEquals("#ffffff", Color.fromString(rows().get(0).findElement(By.tagName("td")).getCssValue("border-top-color")).asHex());
		assertEquals("museum", first(".gwt-TabBarItem-selected").getText());
		rows().get(0).findElement(By.tagName("td")).click();
		assertNotEquals(pale, rows().get(0).getCssValue("background-color"));
		assertTrue(mapElement(name).getAttribute("class").contains("marked"));
		assertEquals(1, all("#plot .tick.marked").size());
		assertEquals(Arrays.asList(), scriptErrors());
	}

	@Test
	public void showSelectedAndStoreSelected() {
		open("");
		search("museum");
		tabImage("viewSelected0.png").click();
		assertEquals(6, rows().size());
		first("img[title^='Select via freeform']").click();
		// the last element of the set first: its removal must not end the comparison
		mapElement("Old Castle").click();
		mapElement("City Museum").click();
		tabImage("viewSelected0.png").click();
		// Only the two clicked elements remain after toggling the view, listed in this order.
		assertEquals(Arrays.asList("City Museum", "Old Castle"), column(0));
		tabImage("viewAll0.png").click();
		assertEquals(6, rows().size());
		tabImage("storeSelected0.png").click();
		// Titles are sorted before comparing, so the order of the map elements in the page does
		// not matter.
		assertEquals(Arrays.asList("City Museum", "Old Castle"), all("#map .stiElement").stream()
				.map(e -> e.getAttribute("title")).sorted().collect(Collectors.toList()));
		assertEquals(Arrays.asList(), scriptErrors());
	}

	@Test
	public void refineByText() {
		open("");
		search("museum");
		WebElement box = first("#tableWindow .tableControls input[type=text]");
		// The first button click leaves the box enabled; after text is entered a second click runs
		// the refine and disables it.
		first("#tableWindow .tableControls button").click();
		assertTrue(box.isEnabled());
		box.sendKeys("berlin");
		first("#tableWindow .tableControls button").click();
		assertFalse(box.isEnabled());
		assertEquals(Arrays.asList("City Museum"), all("#map .stiElement.marked").stream()
				.map(e -> e.getAttribute("title")).collect(Collectors.toList()));
		// Exactly one row carries the highlight colour, matching the one marked map element.
		assertEquals(1, rows().stream().filter(r -> Color.fromString(r.getCssValue("background-color")).asHex().equals("#d7301f")).count());
		tabImage("refineImage.png").click();
		tabImage("cancelImage.png").click();
		assertTrue(box.isEnabled());
		assertTrue(first("#tableWindow .tableControls button").isDisplayed());
		assertEquals(6, rows().size());
		assertEquals(Arrays.asList(), scriptErrors());
	}

	@Test
	public void deleteSets() {
		open("");
		search("museum");
		search("park");
		// Nine map elements come from both searches, and removing park leaves the six museum
		// elements.
		assertEquals(9, all("#map .stiElement").size());
		tabImage("deleteImage.png").click();
		assertEquals(Arrays.asList("museum"), tabLabels());
		assertEquals(6, all("#map .stiElement").size());
		tabImage("deleteImage.png").click();
		// Deleting the last set hides the whole table rather than showing an empty one.
		assertFalse(first("#tableWindow .baseTable").isDisplayed());
		assertTrue(tabLabels().isEmpty());
		assertEquals(0, all("#map .stiElement").size());
		assertEquals(Arrays.asList(), scriptErrors());
	}
}
