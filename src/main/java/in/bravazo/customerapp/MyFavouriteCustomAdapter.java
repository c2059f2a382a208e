/*
 * Lists favourite items as text rows, each with a delete icon. Clicking the icon removes that
 * row's current value from FavoriteSharedPref, shows a toast and starts MyFavouriteList, so the
 * screen is rebuilt from stored data rather than by editing this adapter's list. Rows are recycled
 * through a ViewHolder whose position getView updates on every call.
 */
package in.bravazo.customerapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import in.bravazo.customerapp.commonclasses.FavoriteSharedPref;

import java.util.ArrayList;

public class MyFavouriteCustomAdapter extends ArrayAdapter<String> {
    Context context;
    ArrayList<String> item;
    FavoriteSharedPref favSharedPref;
    private int lastPosition = -1;
    Animation animation;
    MyFavouriteCustomAdapter(Context c, ArrayList<String> item){
        super(c, R.layout.custom_fav_list, R.id.custom_fav_list_item, item);
        this.context = c;
        this.item = item;
        // One preferences helper per adapter, shared by every row's delete listener.
        this.favSharedPref = new FavoriteSharedPref(c);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context. LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.custom_fav_list, parent, false);
            // configure view holder
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.deleteItem = (ImageView) rowView.findViewById(R.id.custom_fav_list_item_deleteicon);
            viewHolder.myItem = (TextView) rowView.findViewById(R.id.custom_fav_list_item);

            //Set a click event on the Delete button to Delete the item.
            viewHolder.deleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the value by the holder's position at click time, so a recycled row
                    // deletes the item it shows; the in-memory list itself is left unchanged.
                    String value = item.get(viewHolder.position);
                    favSharedPref.removeItemFromFavourite(value);

                    Toast.makeText(context, "Item deleted", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(MyFavouriteCustomAdapter.this.getContext(), MyFavouriteList.class);
                    //from the context to next activity class
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // FLAG_ACTIVITY_NEW_TASK lets this start work when the adapter's context is
                    // not an activity.
                    v.getContext().startActivity(intent);


                }
            });

            rowView.setTag(viewHolder);
    }
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // recycled rows must delete the item they currently show
        holder.position = position;

        holder.myItem.setText(item.get(position));

        return rowView;
    }


    static class ViewHolder {
        public ImageView deleteItem;
        public TextView myItem;
        public int position;
    }
    }
