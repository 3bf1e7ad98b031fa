package econnect.wp3_3.client.widgets.timeplot;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.DivElement;
import com.google.gwt.dom.client.Document;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.SimplePanel;

import econnect.wp3_3.client.core.ApplicationConstants;
import econnect.wp3_3.client.core.StiConstants;
import econnect.wp3_3.client.core.StiCore;
import econnect.wp3_3.client.slider.Slider;

/**
 * Time plot container.
 */
public class Timeplot {

	/**
	 * link to js object
	 */
	private StiTimeplot jsTimeplot;

	/**
	 * Slider resolution, as for the map zoom bar.
	 */
	private int max = 1000;

	private Image play;

	private Image pause;

	/**
	 * The JS time plot is built here; its controls exist only after initPlotControls.
	 */
	public Timeplot(StiCore core, String window, String container) {

		jsTimeplot = StiTimeplot.createStiTimeplot(core, window, container);
	}

	/**
	 * Creates time plot controls: the zoom slider and the animation control.
	 */
	public Grid initPlotControls() {

		final ApplicationConstants constants = GWT.create(ApplicationConstants.class);
		final StiConstants textConstants = GWT.create(StiConstants.class);

		/**
		 * zoom bar
		 */
		DivElement zoomDiv = Document.get().createDivElement();
		Slider zoomBar = new Slider(zoomDiv, "horizontal");
		zoomBar.getSlider().setMaximum(max);
		zoomBar.getSlider().setValue(0);
		zoomBar.getSlider().addChangeListener(jsTimeplot, Document.get(), true);
		SimplePanel zoom = new SimplePanel();
		zoom.getElement().appendChild(zoomDiv);
		zoom.setTitle(textConstants.plotZoom());

		/**
		 * animation control
		 */
		play = new Image(constants.playDisabled());
		play.setTitle(textConstants.animation1());
		play.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Nothing plays without a selected time range.
				if (jsTimeplot.minSelTime() != null) {
					jsTimeplot.play();
				}
				setAnimationImages();
			}});
		pause = new Image(constants.pauseDisabled());
		pause.setTitle(textConstants.animation2());
		pause.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				jsTimeplot.pause();
				setAnimationImages();
			}});
		Grid animation = new Grid(1, 2);
		animation.setWidget(0, 0, play);
		animation.setWidget(0, 1, pause);
		animation.setTitle(textConstants.animation0());
		animation.addStyleName("center");
		listen(jsTimeplot);

		Grid controlGrid = new Grid(2, 1);
		controlGrid.setWidget(0, 0, zoom);
		controlGrid.setWidget(1, 0, animation);
		return controlGrid;
	}

	/**
	 * Shows the enabled image of the action that can be taken now, and both disabled while no time
	 * range is selected.
	 */
	public void setAnimationImages() {
		ApplicationConstants constants = GWT.create(ApplicationConstants.class);
		boolean selected = jsTimeplot.minSelTime() != null;
		boolean playing = jsTimeplot.isPlaying();
		play.setUrl(selected && !playing ? constants.playEnabled() : constants.playDisabled());
		pause.setUrl(selected && playing ? constants.pauseEnabled() : constants.pauseDisabled());
	}

	/**
	 * Hands the JS time plot the way back: it reports selection and animation changes here.
	 */
	private native void listen(StiTimeplot plot) /*-{
		var self = this;
		plot.changed = $entry(function() {
			self.@econnect.wp3_3.client.widgets.timeplot.Timeplot::setAnimationImages()();
		});
	}-*/;

	public StiTimeplot getJsTimeplot() {
		return jsTimeplot;
	}
}
