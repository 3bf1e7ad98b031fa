/*
 * Stand-in for the page-side JavaScript library that the GWT client calls through $wnd: the
 * data-source catalogue and its settings, the colour tables, the slider, the message box, the
 * map renderer (StiMap), the time plot renderer (StiTimeplot) and the KML loading. It is not the
 * real library: it keeps the state the client reads and draws it plainly with HTML elements.
 */

/* plain looks of what this stand-in draws */
document.head.insertAdjacentHTML("beforeend", "<style>" +
	".olMap, .mapLayer { position: relative; width: 100%; height: 100%; overflow: hidden; }" +
	".mapLabel { position: absolute; left: 4px; top: 4px; font-size: 11px; }" +
	".stiElement { position: absolute; width: 10px; height: 10px; box-sizing: border-box; border: 1px solid #333; border-radius: 50%; }" +
	".stiElement.marked { border-width: 3px; } .stiElement.selected { outline: 2px solid #000; }" +
	".stiElement.hover { box-shadow: 0 0 0 4px #f6e05e; }" +
	".plotArea { position: relative; height: 100px; background: #fafafa; border: 1px solid #ccc; overflow: hidden; }" +
	".tick { position: absolute; top: 20px; width: 2px; height: 60px; background: #90a4ba; } .tick.marked { background: #d7301f; }" +
	".selection { position: absolute; top: 0; bottom: 0; background: rgba(43, 108, 176, 0.2); }" +
	".cursor { position: absolute; top: 0; bottom: 0; width: 2px; background: #d7301f; }" +
	".axisLabel { position: absolute; bottom: 2px; font-size: 10px; } .axisMin { left: 2px; } .axisMax { right: 2px; }" +
	".msgBox { position: fixed; left: 30%; top: 30%; max-width: 40%; padding: 10px; background: #fff; border: 1px solid #666; z-index: 5000; white-space: pre-wrap; word-break: break-all; }" +
	"input.vertical { writing-mode: vertical-lr; direction: rtl; height: 70px; width: 20px; } input.horizontal { width: 40px; }" +
	"</style>");

/* data-source catalogue and settings */
var categories = [{ label: "Places search" }, { label: "local KML" }];
var items = [[], [], [], [], [], []];
function findItems(category, item, lon, lat) {
	return items[category] || [];
}
var spacelines = { forward: "0" };
var temporalSliderId = 0, slidermode = "time", newGranularity = "default";
var individualSet = false, altSet = false;
var month = ["January", "February", "March", "April", "May", "June", "July", "August",
	"September", "October", "November", "December"];

/* colour tables, indexed by colour id */
var Colors9Order = ["#d7301f", "#2b6cb0", "#2f855a", "#805ad5", "#dd6b20"];
var Colors21Order = ["#f08b7a", "#7fa8d8", "#7cc49a", "#b39ce6", "#f0a870"];
var Colors36Order = ["#fbe3df", "#e1ebf7", "#e0f2e7", "#ece6fa", "#fcebdd"];
var defaultBorderColors = ["#8c1d12", "#1c4670", "#1e5a3c", "#553c9a", "#9c4a14"];
var borderColor = "#000000", whiteColor = "#ffffff";

function pad(n) {
	return (n < 10 ? "0" : "") + n;
}

/* PHP-like date formatting, as refineByTime uses it */
Date.prototype.format = function (f) {
	var d = this, h = d.getHours();
	var parts = { d: pad(d.getDate()), m: pad(d.getMonth() + 1), Y: d.getFullYear(),
		F: month[d.getMonth()], h: pad(h % 12 || 12), A: h < 12 ? "AM" : "PM" };
	return f.replace(/[dmYFhA]/g, function (c) { return parts[c]; });
};

function el(tag, className, parent) {
	var e = document.createElement(tag);
	e.className = className;
	if (parent) parent.appendChild(e);
	return e;
}

/* while the button is held after a mousedown on target that begin answers with handlers, hands
   each mouse move to handlers.move and the release to handlers.up */
function drag(target, begin) {
	target.addEventListener("mousedown", function (event) {
		var handlers = begin(event);
		if (!handlers) return;
		function up(e) {
			document.removeEventListener("mousemove", handlers.move);
			document.removeEventListener("mouseup", up);
			if (handlers.up) handlers.up(e);
		}
		document.addEventListener("mousemove", handlers.move);
		document.addEventListener("mouseup", up);
		event.preventDefault();
	});
}

/* message box */
var Ext = { Msg: { alert: function (title, html) {
	var old = document.getElementById("msgBox");
	if (old) old.remove();
	var box = el("div", "msgBox", document.body);
	box.id = "msgBox";
	el("div", "msgText", box).innerHTML = html;
	var ok = el("button", "msgOk", box);
	ok.textContent = "OK";
	ok.onclick = function () { box.remove(); };
} } };

Event.observe = function (element, name, handler) {
	if (element && handler) element.addEventListener(name, handler);
};
var OpenLayers = { Popup: { Framed: { updateRelativePosition: function () {} } } };

/* slider: a range input that hands value / maximum to its listener's zoom */
function Slider(div, input, orientation) {
	var self = this;
	this.maximum = 100;
	this.input = el("input", orientation, input);
	this.input.type = "range";
	this.input.addEventListener("change", function () {
		if (self.listener) self.listener.zoom(self.getValue() / self.maximum);
	});
}
Slider.prototype.setValue = function (value) {
	this.input.max = this.maximum;
	this.input.value = value;
};
Slider.prototype.getValue = function () {
	return Number(this.input.value);
};
Slider.prototype.addChangeListener = function (listener) {
	this.listener = listener;
};

/* the map's element lists, by time key */
function ElementList() {
	this.elements = [];
}
ElementList.prototype.size_ = function () { return this.elements.length; };
ElementList.prototype.getAt = function (i) { return this.elements[i]; };
ElementList.prototype.removeAt = function (i) { return this.elements.splice(i, 1)[0]; };
ElementList.prototype.push = function (e) { this.elements.push(e); };

function elementLists() {
	return new Proxy({}, { get: function (lists, key) {
		if (typeof key === "string" && !(key in lists)) lists[key] = new ElementList();
		return lists[key];
	} });
}

var nextElementId = 0;
function MapElement(object) {
	var e = this;
	this.id = nextElementId++;
	this.object = object;
	this.zIndex = 0;
	this.position = { lng: function () { return object.lon; }, lat: function () { return object.lat; } };
	this.setXY = function (x, y) { e.x = x; e.y = y; };
}
function DataElement(map, xy, name, description, place, granularity, timestamp, number, color, lon, lat) {
	MapElement.call(this, { name: name, description: description, place: place, timestamp: timestamp,
		lon: Number(lon), lat: Number(lat), percentage: 1, selected: true, hover: false, descriptionData: {} });
}

/* map */
function StiMap() {}
StiMap.prototype.DefaultElements = 0;
StiMap.prototype.SelectElements = 1;
StiMap.prototype.layers = [{ name: "Plain", color: "#f4f1e8" }, { name: "Ocean", color: "#d6e6f5" },
	{ name: "Night", color: "#3b4252" }];
StiMap.prototype.overlayNames = ["Graticule", "Equator"];

StiMap.prototype.init = function (core, window, container) {
	var self = this;
	this.core = core;
	this.mode = "navigate";
	this.level = 3;
	this.center = { lon: 10, lat: 50 };
	this.layer = 0;
	this.overlays = [false, false];
	this.connections = 0;
	this.setKeys = [];
	this.elements = [elementLists(), elementLists()];
	this.sti = {
		clear: function () {
			var lists = self.elements[self.SelectElements];
			for (var key in lists) {
				lists[key].elements.forEach(function (e) { e.object.selected = false; });
				delete lists[key];
			}
			self.updateMap();
		},
		selectElement: function (key, element) {
			self.elements[self.SelectElements][key].push(element);
			self.draw();
		}
	};
	this.map = { getCenter: function () {
		return { lng: function () { return self.center.lon; }, lat: function () { return self.center.lat; } };
	} };
	this.view = el("div", "olMap", document.getElementById(container));
	this.layerDiv = el("div", "mapLayer", this.view);
	this.label = el("div", "mapLabel", this.view);
	this.layerDiv.addEventListener("click", function (event) {
		if (self.mode === "add" && event.target === self.layerDiv && self.addElementContext) {
			var r = self.layerDiv.getBoundingClientRect();
			var p = self.toLonLat(event.clientX - r.left, event.clientY - r.top);
			self.addElementContext(p.lon, p.lat, Math.round(event.pageX), Math.round(event.pageY),
				document.documentElement.clientWidth, document.documentElement.clientHeight);
		}
	});
	/* navigate mode: dragging moves the centre */
	drag(this.layerDiv, function (event) {
		if (self.mode !== "navigate") return null;
		var x = event.clientX, y = event.clientY;
		return { move: function (e) {
			var from = self.toLonLat(x, y), to = self.toLonLat(e.clientX, e.clientY);
			self.center = { lon: self.center.lon + from.lon - to.lon, lat: self.center.lat + from.lat - to.lat };
			x = e.clientX;
			y = e.clientY;
			self.draw();
		} };
	});
	this.draw();
};

StiMap.prototype.activate = function (id) { this.mode = id; };
StiMap.prototype.deactivate = function (id) { if (this.mode === id) this.mode = "navigate"; };
StiMap.prototype.getMapCount = function () { return this.layers.length; };
StiMap.prototype.getMapName = function (i) { return this.layers[i].name; };
StiMap.prototype.setMap = function (i) { this.layer = i; this.draw(); };
StiMap.prototype.baseLayerIndex = function () { return this.layer; };
StiMap.prototype.getOverlayCount = function () { return this.overlayNames.length; };
StiMap.prototype.getOverlayName = function (i) { return this.overlayNames[i]; };
StiMap.prototype.setOverlay = function (i) { this.overlays[i] = !this.overlays[i]; this.draw(); };
StiMap.prototype.getNumZoomLevels = function () { return 10; };
StiMap.prototype.getZoom = function () { return this.level; };
StiMap.prototype.zoom = function (fraction) {
	this.level = Math.max(0, Math.min(this.getNumZoomLevels(), Math.round(fraction * this.getNumZoomLevels())));
	this.draw();
};
StiMap.prototype.centerLon = function () { return this.center.lon; };
StiMap.prototype.centerLat = function () { return this.center.lat; };
StiMap.prototype.configure = function (layer, lon, lat, zoom) {
	this.layer = layer;
	this.center = { lon: lon, lat: lat };
	this.level = zoom;
	this.draw();
	if (this.setValue) this.setValue(zoom / this.getNumZoomLevels());
};
StiMap.prototype.connectionsClick = function () {
	this.connections = 1 - this.connections;
	this.draw();
	return this.connections == 1;
};
StiMap.prototype.getConnections = function () { return this.connections; };
StiMap.prototype.setConnections = function (value) { this.connections = Number(value); this.draw(); };
StiMap.prototype.killLoader = function () {};

/* pixel position within the map of a lon/lat, as lng (x) and lat (y) */
StiMap.prototype.calculateCoordinates = function (lon, lat) {
	var s = Math.pow(2, this.level), w = this.layerDiv.clientWidth, h = this.layerDiv.clientHeight;
	return { lng: w / 2 + (lon - this.center.lon) * w / 360 * s, lat: h / 2 - (lat - this.center.lat) * h / 180 * s };
};
StiMap.prototype.toLonLat = function (x, y) {
	var s = Math.pow(2, this.level), w = this.layerDiv.clientWidth, h = this.layerDiv.clientHeight;
	return { lon: this.center.lon + (x - w / 2) * 360 / w / s, lat: this.center.lat - (y - h / 2) * 180 / h / s };
};

StiMap.prototype.clearElement = function (kind, element) {
	if (element.node) element.node.remove();
	element.node = null;
};

/* keeps one element list per loaded data set, keyed by its term identifier, then redraws map and plot */
StiMap.prototype.updateMap = function () {
	var self = this, keys = this.core.dataSets.map(function (set) { return set.date; });
	this.setKeys.forEach(function (key) {
		if (keys.indexOf(key) < 0) {
			self.elements[self.SelectElements][key].elements.forEach(function (e) { e.object.selected = false; });
			delete self.elements[self.DefaultElements][key];
			delete self.elements[self.SelectElements][key];
		}
	});
	this.core.dataSets.forEach(function (set) {
		if (!(set.date in self.elements[self.DefaultElements])) {
			var list = self.elements[self.DefaultElements][set.date];
			set.objects.forEach(function (o) { list.push(new MapElement(o)); });
		}
	});
	this.setKeys = keys;
	this.draw();
	if (this.core.elements.StiTimeplot.draw) this.core.elements.StiTimeplot.draw();
};

StiMap.prototype.draw = function () {
	var self = this, drawn = [], svg = "";
	this.layerDiv.textContent = "";
	this.layerDiv.style.background = this.layers[this.layer].color;
	this.label.textContent = this.layers[this.layer].name +
		this.overlayNames.filter(function (n, i) { return self.overlays[i]; }).map(function (n) { return " + " + n; }).join("") +
		" | zoom " + this.level + " | centre " + this.center.lon.toFixed(2) + ", " + this.center.lat.toFixed(2);
	if (this.overlays[0]) {
		for (var lon = -180; lon <= 180; lon += 30) {
			var a = this.calculateCoordinates(lon, -90), b = this.calculateCoordinates(lon, 90);
			svg += "<line class='graticule' x1='" + a.lng + "' y1='" + a.lat + "' x2='" + b.lng + "' y2='" + b.lat + "' stroke='#999'/>";
		}
	}
	if (this.overlays[1]) {
		var w = this.calculateCoordinates(-180, 0), e = this.calculateCoordinates(180, 0);
		svg += "<line class='equator' x1='" + w.lng + "' y1='" + w.lat + "' x2='" + e.lng + "' y2='" + e.lat + "' stroke='#c00'/>";
	}
	[this.DefaultElements, this.SelectElements].forEach(function (kind) {
		var lists = self.elements[kind];
		Object.keys(lists).forEach(function (key) {
			var colour = Math.max(0, self.setKeys.indexOf(key)), line = [];
			lists[key].elements.forEach(function (element) {
				if (drawn.indexOf(element) >= 0) return;
				drawn.push(element);
				var p = self.calculateCoordinates(element.object.lon, element.object.lat);
				line.push(p.lng + "," + p.lat);
				self.drawElement(element, p, Colors9Order[colour]);
			});
			if (self.connections == 1 && line.length > 1) {
				svg += "<polyline class='connection' points='" + line.join(" ") + "' fill='none' stroke='" + Colors9Order[colour] + "'/>";
			}
		});
	});
	if (svg) {
		this.layerDiv.insertAdjacentHTML("afterbegin",
			"<svg class='mapLines' width='100%' height='100%' style='position:absolute;left:0;top:0;pointer-events:none'>" + svg + "</svg>");
	}
};

StiMap.prototype.drawElement = function (element, p, colour) {
	var self = this, o = element.object, node = el("div", "stiElement", this.layerDiv);
	if (o.selected) node.classList.add("selected");
	if (o.hover) node.classList.add("hover");
	if (o.percentage > 0) node.classList.add("marked");
	node.title = o.name;
	node.style.left = (p.lng - 5) + "px";
	node.style.top = (p.lat - 5) + "px";
	node.style.background = colour;
	node.addEventListener("click", function () {
		if (["polygon", "circle", "country"].indexOf(self.mode) >= 0 && !o.selected) {
			o.selected = true;
			var key = self.setKeys.filter(function (k) {
				return self.elements[self.DefaultElements][k].elements.indexOf(element) >= 0;
			})[0];
			self.elements[self.SelectElements][key].push(element);
			self.draw();
			window.dt.loadDatasets();
		}
	});
	element.node = node;
};

/* reads a KML document into a data set with the fields DataSet and DataObject read */
StiMap.prototype.readKml = function (text, term, source) {
	var doc = new DOMParser().parseFromString(text, "application/xml");
	var set = { objects: [], date: term, source: source, descriptionDataColumns: [] };
	function value(parent, tag) {
		var node = parent.getElementsByTagName(tag)[0];
		return node ? node.textContent.trim() : undefined;
	}
	Array.prototype.forEach.call(doc.getElementsByTagName("Placemark"), function (placemark) {
		var coordinates = (value(placemark, "coordinates") || "0,0").split(",");
		var object = { name: value(placemark, "name") || "", description: value(placemark, "description") || "",
			place: value(placemark, "address") || "", lon: Number(coordinates[0]), lat: Number(coordinates[1]),
			timestamp: value(placemark, "when"), timeSpanStart: value(placemark, "begin"),
			timeSpanEnd: value(placemark, "end"), percentage: 0, selected: false, hover: false,
			timeString: "", descriptionData: {} };
		Array.prototype.forEach.call(placemark.getElementsByTagName("Data"), function (data) {
			var name = data.getAttribute("name");
			object.descriptionData[name] = [value(data, "value") || ""];
			if (set.descriptionDataColumns.indexOf(name) < 0) set.descriptionDataColumns.push(name);
		});
		set.objects.push(object);
	});
	return set;
};

/* adds a data set, records the history state and refreshes grid, map, plot and table */
StiMap.prototype.addDataSet = function (set) {
	var core = this.core;
	core.dataSets.push(set);
	core.colorID = core.dataSets.length;
	core.history.splice(core.historyPointer + 1);
	core.history.push({ dataSets: core.dataSets.slice(), colorID: core.colorID });
	core.historyPointer = core.history.length - 1;
	window.ag.addHistoryItem(core.historyPointer);
	this.updateMap();
	window.dt.loadInitialDatesets();
};

/* loads a service URL, or else the file chosen in the local KML file chooser; sets are added in
   the order they were asked for */
StiMap.prototype.updateKml = function (url, category, item) {
	var self = this, file = document.getElementById("localKMLFileChooser");
	var local = url.indexOf("/services/") !== 0;
	if (local && !(file && file.files[0])) return;
	var term = local ? file.files[0].name : item;
	var content = local ? file.files[0].text() : fetch(url).then(function (response) { return response.text(); });
	this.queue = (this.queue || Promise.resolve()).then(function () { return content; }).then(function (text) {
		self.addDataSet(self.readKml(text, term, category));
	});
};

/* time plot: a time axis with a tick per loaded time, a dragged selection and an animation cursor */
function StiTimeplot() {}

StiTimeplot.prototype.init = function (core, window, container) {
	var self = this;
	this.core = core;
	this.inserted = [];
	this.selection = null;
	this.zoomFraction = 0;
	this.cursor = null;
	this.timer = null;
	this.area = el("div", "plotArea", document.getElementById(container));
	drag(this.area, function (event) {
		var start = self.timeAt(event.clientX), moved = false;
		return { move: function (e) {
			moved = true;
			var t = self.timeAt(e.clientX);
			self.selection = [Math.min(start, t), Math.max(start, t)];
			self.draw();
		}, up: function (e) {
			if (!moved || Math.abs(e.clientX - event.clientX) < 3) self.selection = null;
			self.pause();
		} };
	});
	this.draw();
};

/* the loaded times, each marked when its object's percentage is above 0 */
StiTimeplot.prototype.points = function () {
	var points = this.inserted.map(function (t) { return { time: t, marked: true }; });
	this.core.dataSets.forEach(function (set) {
		set.objects.forEach(function (o) {
			var t = Date.parse(o.timestamp || o.timeSpanStart);
			if (!isNaN(t)) points.push({ time: t, marked: o.percentage > 0 });
		});
	});
	return points;
};
StiTimeplot.prototype.times = function () {
	return this.points().map(function (p) { return p.time; });
};
StiTimeplot.prototype.minTime = function () {
	var times = this.times();
	return times.length ? String(Math.min.apply(null, times)) : null;
};
StiTimeplot.prototype.maxTime = function () {
	var times = this.times();
	return times.length ? String(Math.max.apply(null, times)) : null;
};
StiTimeplot.prototype.minSelTime = function () { return this.selection ? String(this.selection[0]) : null; };
StiTimeplot.prototype.maxSelTime = function () { return this.selection ? String(this.selection[1]) : null; };
StiTimeplot.prototype.selectTimerange = function (min, max) {
	this.selection = [Number(min), Number(max)];
	this.draw();
	if (this.changed) this.changed();
};

/* the visible range: the loaded times, narrowed around their middle by the zoom */
StiTimeplot.prototype.range = function () {
	var min = Number(this.minTime()), max = Number(this.maxTime());
	if (this.minTime() === null) {
		max = Date.now();
		min = max - 365 * 86400000;
	}
	var margin = (max - min) * 0.05 || 86400000, middle = (min + max) / 2;
	var half = ((max - min) / 2 + margin) * (1 - 0.9 * this.zoomFraction);
	return [middle - half, middle + half];
};
StiTimeplot.prototype.timeAt = function (clientX) {
	var r = this.area.getBoundingClientRect(), range = this.range();
	return Math.round(range[0] + (clientX - r.left) / r.width * (range[1] - range[0]));
};
StiTimeplot.prototype.zoom = function (fraction) {
	this.zoomFraction = fraction;
	this.draw();
};

StiTimeplot.prototype.draw = function () {
	var self = this, range = this.range(), width = range[1] - range[0];
	function left(t) { return ((t - range[0]) / width * 100) + "%"; }
	this.area.textContent = "";
	if (this.selection) {
		var s = el("div", "selection", this.area);
		s.style.left = left(this.selection[0]);
		s.style.width = ((this.selection[1] - this.selection[0]) / width * 100) + "%";
	}
	this.points().forEach(function (p) {
		if (p.time >= range[0] && p.time <= range[1]) {
			var tick = el("div", p.marked ? "tick marked" : "tick", self.area);
			tick.style.left = left(p.time);
			tick.title = new Date(p.time).toISOString();
		}
	});
	if (this.cursor !== null) el("div", "cursor", this.area).style.left = left(this.cursor);
	el("div", "axisLabel axisMin", this.area).textContent = new Date(range[0]).toISOString().substring(0, 10);
	el("div", "axisLabel axisMax", this.area).textContent = new Date(range[1]).toISOString().substring(0, 10);
};
StiTimeplot.prototype.updateTime = StiTimeplot.prototype.draw;
StiTimeplot.prototype.create = StiTimeplot.prototype.draw;
StiTimeplot.prototype.deleteTimeSpan = StiTimeplot.prototype.draw;
StiTimeplot.prototype.clear = function () { this.area.textContent = ""; };
StiTimeplot.prototype.insert = function (time) { this.inserted.push(time); };

StiTimeplot.prototype.isPlaying = function () { return this.timer !== null; };
StiTimeplot.prototype.play = function () {
	var self = this;
	if (!this.selection || this.timer) return;
	this.cursor = this.selection[0];
	this.timer = setInterval(function () {
		self.cursor += (self.selection[1] - self.selection[0]) / 20;
		if (self.cursor > self.selection[1]) self.cursor = self.selection[0];
		self.draw();
	}, 200);
	this.draw();
	if (this.changed) this.changed();
};
StiTimeplot.prototype.pause = function () {
	clearInterval(this.timer);
	this.timer = null;
	this.cursor = null;
	this.draw();
	if (this.changed) this.changed();
};
