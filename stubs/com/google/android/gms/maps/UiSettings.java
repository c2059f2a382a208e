// Stand-in for the map's UI settings.
package com.google.android.gms.maps;

public class UiSettings {
	/**
	 * Ignored, unlike the real map's zoom buttons.
	 */
	public void setZoomControlsEnabled(boolean enabled) {
	}
}
