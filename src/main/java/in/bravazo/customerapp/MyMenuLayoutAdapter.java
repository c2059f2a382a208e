/*
 * Shows menu rows that pair an icon resource with a title, both taken from parallel lists at the
 * same position.
 */
package in.bravazo.customerapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyMenuLayoutAdapter extends ArrayAdapter<String> {
	Context context;
	ArrayList<Integer> images;
	ArrayList<String> titlearray;

	/**
	 * title is the list ArrayAdapter counts; imgs must hold a drawable id for every title index.
	 */
	MyMenuLayoutAdapter(Context c, ArrayList<String> title, ArrayList<Integer> imgs) {
		super(c, R.layout.menu_options, R.id.menu_item_title, title);
		this.context = c;
		this.images = imgs;
		this.titlearray = title;

	}

	/**
	 * Inflates a fresh row on every call and ignores convertView, so no state from a recycled row
	 * carries over.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.menu_options, parent, false);
		ImageView myImage = (ImageView) row.findViewById(R.id.menu_item_icon);
		TextView myTitle = (TextView) row.findViewById(R.id.menu_item_title);

		myImage.setImageResource(images.get(position));
		myTitle.setText(titlearray.get(position));

		return row;
	}

}
