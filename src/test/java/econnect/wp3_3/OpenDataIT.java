/*
 * Covers loading datasets: keyword search with Enter and with the open button, a local KML file,
 * the limit of four parallel sets, and the history menu with back and forward. Each search adds
 * one tab labelled by its keyword, in load order. names() sorts the first column, so the row order
 * in the table does not affect the checks.
 */
package econnect.wp3_3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.Select;

public class OpenDataIT extends BrowserHarness {

	private static List<String> names() {
		return column(0).stream().sorted().collect(Collectors.toList());
	}

	@Test
	public void searchWithEnterAndWithTheOpenButton() {
		open("");
		// Enter on an empty field must send no request: resource timing entries whose URL contains
		// "/services/" stay at 0.
		first("#mainContainer input[type=text]").sendKeys("\n");
		assertEquals(0, ((Number) js("return performance.getEntriesByType('resource')"
				+ ".filter(function(e) { return e.name.indexOf('/services/') >= 0; }).length")).intValue());
		search("museum");
		assertEquals(Arrays.asList("Art Museum", "City Museum", "Maritime Museum", "Natural History Museum",
				"Old Castle", "Science Museum"), names());
		first("#mainContainer input[type=text]").clear();
		first("#mainContainer input[type=text]").sendKeys("castle");
		first("img[src$='openImage.png']").click();
		// The open button loads a second set, like Enter does, and adds a second tab.
		waitFor(() -> tabLabels().size() == 2);
		assertEquals(Arrays.asList("museum", "castle"), tabLabels());
		assertEquals(Arrays.asList("Castle Hill", "Old Castle"), names());
		assertEquals(Arrays.asList(), scriptErrors());
	}

	@Test
	public void openALocalKmlFile() {
		open("");
		new Select(first("#mainContainer select")).selectByVisibleText("local KML");
		first("#localKMLFileChooser").sendKeys(new File("src/test/resources/local-places.kml").getAbsolutePath());
		first("img[src$='openImage.png']").click();
		waitFor(() -> tabLabels().size() == 1);
		// A local file's tab takes the file name as its label.
		assertEquals(Arrays.asList("local-places.kml"), tabLabels());
		assertEquals(Arrays.asList("Garden Gate", "Old Bridge"), names());
	}

	@Test
	public void aFifthSetIsRefused() {
		open("");
		for (String keyword : Arrays.asList("museum", "park", "market", "castle")) {
			search(keyword);
		}
		// The fifth keyword is typed directly, because search() would wait for a tab that never
		// comes.
		first("#mainContainer input[type=text]").clear();
		first("#mainContainer input[type=text]").sendKeys("bridge\n");
		waitFor(() -> !all("#msgBox").isEmpty());
		assertTrue(first("#msgBox").getText().contains("The maximum number of 4 parallel datasets is reached!"));
		// The refusal leaves the four loaded sets as they were.
		assertEquals(4, tabLabels().size());
	}

	@Test
	public void historyMovesBetweenStates() {
		open("");
		search("museum");
		search("park");
		first("img[title='History']").click();
		List<WebElement> entries = all(".gwt-MenuItem");
		// The menu holds three entries: the empty start and one for each search, with the latest
		// last.
		assertEquals(3, entries.size());
		assertEquals("empty", entries.get(0).getText());
		assertTrue(entries.get(2).getText().startsWith("museum, park ("));
		assertTrue(first("img[title='Forward']").getAttribute("src").endsWith("forwardDisabledImage.png"));
		// Back drops the last set and enables forward.
		first("img[title='Back']").click();
		assertEquals(Arrays.asList("museum"), tabLabels());
		assertTrue(first("img[title='Forward']").getAttribute("src").endsWith("forwardImage.png"));
		first("img[title='Forward']").click();
		assertEquals(Arrays.asList("museum", "park"), tabLabels());
		// the menu opened above is still open
		all(".gwt-MenuItem").get(0).click();
		assertFalse(first("#tableWindow .baseTable").isDisplayed());
		assertTrue(first("img[title='Back']").getAttribute("src").endsWith("backwardDisabledImage.png"));
		assertEquals(0, all("#map .stiElement").size());
	}
}
