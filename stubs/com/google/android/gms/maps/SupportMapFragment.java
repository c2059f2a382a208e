// Stand-in for the Google Maps SupportMapFragment: an empty view, and the map stand-in it creates.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(Color.rgb(224, 224, 224));
		return view;
	}

	/**
	 * Never null here, unlike the real fragment.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
