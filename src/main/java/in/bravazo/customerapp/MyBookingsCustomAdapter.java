/*
 * Renders one row per booking from five parallel string lists (ids, from, to, time and status) and
 * routes each row's buttons. View opens MySelectedBookingDetails and track opens TrackMyCab, both
 * with the booking id as "Book_id", while cancel runs a CancelBooking task when a connection is
 * available. Rows are recycled through a ViewHolder whose listeners are attached once at inflation
 * and read the holder's position at click time, so getView must update that position on every
 * call. The status string decides the icon and which buttons are visible.
 */
package in.bravazo.customerapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import in.bravazo.customerapp.commonclasses.CancelBooking;

import java.util.ArrayList;

public class MyBookingsCustomAdapter extends ArrayAdapter<String> {
    Context context;
    ArrayList<Integer> images;
    /**
     * Parallel lists read by row position; each must hold at least as many entries as from, whose
     * size the superclass uses as the row count.
     */
    ArrayList<String> bids,from,to,time,status;
    Animation animation;
private int lastPosition = -1;
    MyBookingsCustomAdapter(Context c, ArrayList<String> bids, ArrayList<String> from,
                            ArrayList<String> to, ArrayList<String> time, ArrayList<String> status, ArrayList<Integer> imgs){
        // from is the list ArrayAdapter counts and returns from getItem; the other lists are read
        // only by index in getView.
        super(c, R.layout.custom_my_bookings, R.id.activity_my_bookings_bid, from);
        this.context = c;
        this.bids = bids;
        this.images = imgs;
        this.from = from;
        this.to = to;
        this.time = time;
        this.status = status;


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        String bookingStatus;

        // Only a freshly inflated row gets a holder and listeners; recycled rows reuse both
        // through the view's tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context. LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.custom_my_bookings, parent, false);
            // configure view holder
            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.myImage = (ImageView) rowView.findViewById(R.id.activity_my_bookings_statusicon);
            viewHolder.myBookingId = (TextView) rowView.findViewById(R.id.activity_my_bookings_bid);
            viewHolder.myFrom = (TextView) rowView.findViewById(R.id.activity_my_bookings_from);
            viewHolder.myTo = (TextView) rowView.findViewById(R.id.activity_my_bookings_to);
            viewHolder.myDateTime = (TextView) rowView.findViewById(R.id.activity_my_bookings_time);

            viewHolder.viewBtn = (Button) rowView.findViewById(R.id.activity_my_bookings_viewbtn);
            viewHolder.cancelBtn = (Button) rowView.findViewById(R.id.activity_my_bookings_cancelbtn);
            viewHolder.trackBtn = (Button) rowView.findViewById(R.id.activity_my_bookings_trackbtn);

            viewHolder.viewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tints the button as pressed; getView restores the normal colours when the
                    // row is bound again.
                    viewHolder.viewBtn.setBackgroundColor(v.getResources().getColor(R.color.button_pressed_bg_color));
                    viewHolder.viewBtn.setTextColor(v.getResources().getColor(R.color.button_pressed_text_color));


                    Intent intent = new Intent(MyBookingsCustomAdapter.this.getContext(), MySelectedBookingDetails.class);
                    // viewHolder.position is read when clicked rather than captured when the
                    // listener was created, so a recycled row opens the booking it currently
                    // shows.
                    intent.putExtra("Book_id",bids.get(viewHolder.position));
                    //from the context to next activity class
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // MyBookings builds this adapter with the application context, and starting an
                    // activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, added
                    // above.
                    v.getContext().startActivity(intent);

                }
            });

            viewHolder.trackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    viewHolder.trackBtn.setBackgroundColor(v.getResources().getColor(R.color.button_pressed_bg_color));
                    viewHolder.trackBtn.setTextColor(v.getResources().getColor(R.color.button_pressed_text_color));

                    Intent intent = new Intent(MyBookingsCustomAdapter.this.getContext(), TrackMyCab.class);
                    intent.putExtra("Book_id",bids.get(viewHolder.position));
                    //from the context to next activity class
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);

                }
            });

            viewHolder.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.cancelBtn.setBackgroundColor(v.getResources().getColor(R.color.button_pressed_bg_color));
                    viewHolder.cancelBtn.setTextColor(v.getResources().getColor(R.color.button_pressed_text_color));

                    //see the internet connection
                    if (CommonUtilityClass.isConnectingToInternet(context)) {

                        // CancelBooking receives this row's cancel and track buttons along with
                        // the booking id looked up by the holder's current position.
                        CancelBooking cancel = new CancelBooking(MyBookingsCustomAdapter.this.context,bids.get(viewHolder.position), viewHolder.cancelBtn, viewHolder.trackBtn);
                        cancel.execute();

                    }
                    else
                        CommonUtilityClass.showAlertDialog(MyBookingsCustomAdapter.this.context, context.getResources().getString(R.string.no_internet_title),
                                context.getResources().getString(R.string.no_internet_msg), "true");

                }
            });

            rowView.setTag(viewHolder);
            }
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // recycled rows must act on the booking they currently show
        holder.position = position;

        // Texts come straight from the lists; id "42" shows as "Booking ID: 42".
        holder.myBookingId.setText("Booking ID: "+bids.get(position));
        holder.myFrom.setText(from.get(position));
        holder.myTo.setText(to.get(position));
        holder.myDateTime.setText(time.get(position));
        // Resets all three buttons to their normal colours, undoing any pressed tint left by a
        // click on the booking this view showed before it was recycled.
        for (Button button : new Button[] { holder.viewBtn, holder.trackBtn, holder.cancelBtn }) {
            button.setBackgroundColor(context.getResources().getColor(R.color.button_bg_color));
            button.setTextColor(context.getResources().getColor(R.color.button_text_color));
        }

        // Status matching is exact and case-sensitive: "Pending" and "Assigned" allow cancelling,
        // and only "Assigned" allows tracking. "settled", "Done" and "Cancelled" allow viewing
        // only, and any other value clears the icon and leaves only view.
        bookingStatus = status.get(position);

        if(bookingStatus.equals("Pending")) {
            holder.myImage.setImageResource(R.drawable.waitingmark);
            holder.viewBtn.setVisibility(View.VISIBLE);
            holder.cancelBtn.setVisibility(View.VISIBLE);
            holder.trackBtn.setVisibility(View.GONE);
        }
        else if(bookingStatus.equals("Assigned")){
            holder.myImage.setImageResource(R.drawable.rightmark);
            holder.viewBtn.setVisibility(View.VISIBLE);
            holder.cancelBtn.setVisibility(View.VISIBLE);
            holder.trackBtn.setVisibility(View.VISIBLE);
        }
        else if(bookingStatus.equals("settled")){
            holder.myImage.setImageResource(R.drawable.rightmark);
            holder.viewBtn.setVisibility(View.VISIBLE);
            holder.cancelBtn.setVisibility(View.GONE);
            holder.trackBtn.setVisibility(View.GONE);
        }
        else if(bookingStatus.equals("Done")){
            holder.myImage.setImageResource(R.drawable.rightmark);
            holder.viewBtn.setVisibility(View.VISIBLE);
            holder.cancelBtn.setVisibility(View.GONE);
            holder.trackBtn.setVisibility(View.GONE);
        }
        else if(bookingStatus.equals("Cancelled")){
            holder.myImage.setImageResource(R.drawable.crossmark);
            holder.viewBtn.setVisibility(View.VISIBLE);
            holder.cancelBtn.setVisibility(View.GONE);
            holder.trackBtn.setVisibility(View.GONE);
        }
        else {
            // Resource id 0 clears the image, so a recycled row does not keep an earlier booking's
            // mark.
            holder.myImage.setImageResource(0);
            holder.viewBtn.setVisibility(View.VISIBLE);
            holder.cancelBtn.setVisibility(View.GONE);
            holder.trackBtn.setVisibility(View.GONE);
        }

        return rowView;
    }


    /**
     * Caches a row's views and the list index the row currently displays; the click listeners
     * close over the holder, so position must be kept current.
     */
    static class ViewHolder {
        public ImageView myImage;
        public TextView myBookingId,myFrom,myTo,myDateTime;
        public Button viewBtn,cancelBtn,trackBtn;
        public int position;
    }
    }
