/*
 * Supplies the application's icon image strings through GWT's Constants mechanism. GWT.create on
 * this interface yields an implementation whose methods return values looked up by method name. No
 * @DefaultStringValue is declared here, so every key needs an entry in the matching properties
 * resource.
 */
package econnect.wp3_3.client.core;

import com.google.gwt.i18n.client.Constants;

/**
 * Constants interface for icon styles
 */
public interface ApplicationConstants extends Constants {
	
	/**
	 * Renaming any method changes its lookup key, so its properties entry must be renamed with it.
	 */
	public String countryImage();

	public String countryClickImage();

	public String dragImage();

	public String dragClickImage();

	public String addImage();

	public String addClickImage();

	public String navigateImage();

	public String navigateClickImage();

	public String polygonImage();

	public String polygonClickImage();

	public String circleImage();

	public String circleClickImage();

	public String connectionsImage();

	public String connectionsClickImage();

	public String mapsImage();

	public String mapsClickImage();

	public String zoomInImage();

	public String zoomOutImage();

	public String backwardDisabledImage();

	public String forwardDisabledImage();

	public String globeImage();

	public String timeDisabledImage();

	public String globeDisabledImage();

	public String timeImage();

	public String forwardImage();

	public String backwardImage();

	public String playEnabled();

	public String playDisabled();

	public String pauseEnabled();

	public String pauseDisabled();

	public String deleteImage();

	public String logoImage();

	public String historyImage();

	public String historyOverImage();

	public String openImage();

	public String openDisabledImage();

	public String refineImage();

	public String cancelImage();

	public String linkImage();

	public String exportImage();

	public String switchView();

}
