package econnect.wp3_3;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Before;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.logging.LogEntry;
import org.openqa.selenium.logging.LogType;
import org.openqa.selenium.logging.LoggingPreferences;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Serves the built web app (target/sti) on a free localhost port and drives it in headless
 * Chromium; server and browser are started once and shared by all tests.
 */
public abstract class BrowserHarness {

	protected static Server server;
	protected static ChromeDriver driver;
	protected static String base;

	@Before
	public void start() throws Exception {
		if (server == null) {
			System.setProperty("sti.exportDir", Files.createTempDirectory("sti-export").toString());
			server = new Server(new InetSocketAddress("127.0.0.1", 0));
			WebAppContext app = new WebAppContext("target/sti", "/");
			server.setHandler(app);
			server.start();
			base = "http://127.0.0.1:" + server.getURI().getPort() + "/";
			driver = newDriver(null);
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				driver.quit();
				try {
					server.stop();
				} catch (Exception e) {
					// the JVM ends anyway
				}
			}));
		}
	}

	/** A headless Chromium as DEVELOPERS.md asks for, with an optional user agent. */
	protected static ChromeDriver newDriver(String userAgent) throws Exception {
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
				"--disable-background-networking", "--disable-component-update", "--disable-sync",
				"--window-size=1400,1100", "--host-resolver-rules=MAP * ~NOTFOUND , EXCLUDE 127.0.0.1",
				"--user-data-dir=" + Files.createTempDirectory("chromium"));
		if (userAgent != null) {
			options.addArguments("--user-agent=" + userAgent);
		}
		LoggingPreferences logs = new LoggingPreferences();
		logs.enable(LogType.BROWSER, Level.ALL);
		options.setCapability("goog:loggingPrefs", logs);
		ChromeDriverService service = new ChromeDriverService.Builder()
				.usingDriverExecutable(new java.io.File("/usr/bin/chromedriver")).build();
		return new ChromeDriver(service, options);
	}

	/** Opens the page with a query and waits for the grid. */
	protected void open(String query) {
		scriptErrors();
		driver.get(base + "Sti.html" + query);
		waitFor(() -> !driver.findElements(By.cssSelector("#mainContainer .olMap")).isEmpty());
	}

	protected static void waitFor(java.util.function.Supplier<Boolean> condition) {
		new WebDriverWait(driver, Duration.ofSeconds(10)).ignoring(StaleElementReferenceException.class)
				.until(d -> condition.get());
	}

	protected static Object js(String script, Object... args) {
		return ((JavascriptExecutor) driver).executeScript(script, args);
	}

	protected static List<WebElement> all(String css) {
		return driver.findElements(By.cssSelector(css));
	}

	protected static WebElement first(String css) {
		return driver.findElement(By.cssSelector(css));
	}

	/** Severe browser log entries since the last call: uncaught script errors among them. */
	protected static List<String> scriptErrors() {
		return driver.manage().logs().get(LogType.BROWSER).getAll().stream()
				.filter(e -> e.getLevel().intValue() >= Level.SEVERE.intValue()).map(LogEntry::getMessage)
				.collect(Collectors.toList());
	}

	/** Searches a keyword on the searchable source and waits for its tab. */
	protected void search(String keyword) {
		int tabs = tabLabels().size();
		WebElement field = first("#mainContainer input[type=text]");
		field.clear();
		field.sendKeys(keyword + "\n");
		waitFor(() -> tabLabels().size() == tabs + 1);
	}

	protected static List<String> tabLabels() {
		@SuppressWarnings("unchecked")
		List<String> labels = (List<String>) js("return Array.prototype.map.call("
				+ "document.querySelectorAll('#tableWindow .gwt-TabBarItem .gwt-Label'), function(e) { return e.textContent; })");
		return labels;
	}

	/** The texts of one column of the visible tab's rows. */
	protected static List<String> column(int index) {
		return rows().stream().map(r -> r.findElements(By.tagName("td")).get(index).getText()).collect(Collectors.toList());
	}

	/** The rows of the visible tab. */
	protected static List<WebElement> rows() {
		return all("#tableWindow .gwt-TabPanelBottom > div:not([style*='display: none']) tr[__gwt_row]");
	}
}
