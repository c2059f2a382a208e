/*
 * Shows a 60-second countdown ring while a booking waits for a cab, and polls the server for the
 * booking's status until a cab is assigned or the time runs out. The activity reads the booking ID
 * from its launch intent into a static field. The CircularCountdown view drives a one-second
 * Handler tick that lowers the counter and redraws the ring, and every fifth tick it starts a
 * checkTripStatus task. That task posts the booking ID and the seconds left. On its result it
 * either opens TrackMyCab, returns to CabAvailability once the counter has reached zero, or leaves
 * the countdown running.
 */
package in.bravazo.customerapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.view.View;
import android.widget.Toast;

import in.bravazo.customerapp.commonclasses.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BookNowCounter extends Activity {
	/**
	 * Set to true only when the server reports the booking as Assigned, just before this screen
	 * hands over to TrackMyCab.
	 */
	public boolean       curStatus=false;
	/**
	 * Static, so each checkTripStatus task and the TrackMyCab intent read the ID set in onCreate;
	 * launching the screen again overwrites it.
	 */
	public static String bookingid;
	 
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(new CircularCountdown(this));  
        Bundle extras = getIntent().getExtras();
		// Read after the view is built, but the view's first tick is only posted to the main
		// looper and runs after onCreate returns, and the first status check waits for the fifth
		// tick, so the ID is in place by then.
		bookingid        = extras.getString("Bookingid");		
    }  
   
    private class CircularCountdown extends View {  
    	
    	/**
    	 * Counts ticks since the last status request and wraps back to 0 at 5.
    	 */
    	private int    statusInterval = 0;
        /**
         * Fraction of the minute remaining, from 1.0 down to 0.0; it sets both the arc length and
         * the handle position.
         */
        private double progress;  
        private RectF  circleBounds = new RectF();  
        private float  radius = 200f;  
        private float  handleRadius = 10f;  
        private int    maxTime        = 60;  
        /**
         * Starts equal to maxTime, and one is taken off on each tick, so the first tick already
         * shows 59.
         */
        private int secondsLeft=60;
        private long   startTime    = System.currentTimeMillis();  
        private long   currentTime  = startTime;  
       
        private final Paint backgroundPaint;  
        private final Paint progressPaint;  
        private final Paint textPaint;  
        private final Paint smallPaint;
        private final Paint msgPaint;
        
        private float textHeight;  
        private float textOffset;  
        public final Handler viewHandler;  
        public final Runnable updateView;     
     
        public CircularCountdown(final Context context) {  
            super(context);  
            backgroundPaint = new Paint();  
            backgroundPaint.setStyle(Paint.Style.STROKE);  
            backgroundPaint.setAntiAlias(true);  
            backgroundPaint.setStrokeWidth(10f);  
            backgroundPaint.setStrokeCap(Paint.Cap.SQUARE);  
            backgroundPaint.setColor(Color.parseColor("#4D4D4D"));	//Dark Gray color
            progressPaint = new Paint();  
            progressPaint.setStyle(Paint.Style.STROKE);  
            progressPaint.setAntiAlias(true);  
            progressPaint.setStrokeWidth(10f);  
            progressPaint.setStrokeCap(Paint.Cap.SQUARE);
            progressPaint.setColor(Color.parseColor("#00A9FF"));	//Blue Color
            textPaint = new TextPaint();  
            textPaint.setTextSize(radius / 2);  
            textPaint.setColor(Color.BLACK);  
            textPaint.setTextAlign(Paint.Align.CENTER);  
            smallPaint = new TextPaint();  
            smallPaint.setTextSize(radius / 8);
            smallPaint.setColor(Color.BLACK);  
            smallPaint.setTextAlign(Paint.Align.CENTER);	
            msgPaint = new TextPaint();  
            msgPaint.setTextSize(radius / 5);
            msgPaint.setColor(Color.BLACK);  
            msgPaint.setTextAlign(Paint.Align.CENTER);	
            // Height of one line of the large digits, from font ascent to descent.
            textHeight = textPaint.descent() - textPaint.ascent();  
            // Moves the baseline so that the digits are centred vertically on the circle's centre.
            textOffset = (textHeight / 2) - textPaint.descent();  
            viewHandler = new Handler();  
            // Each run is one second of the countdown and schedules the next run at its end, so
            // ticks continue until the callbacks are removed.
            updateView = new Runnable() {  
                public void run() {  
                    // Stops ticking and polling once the activity is closing, for example after a
                    // task has started the next screen.
                    if(isFinishing()) {
                    	return;
                    }
                    currentTime = System.currentTimeMillis();
                    secondsLeft=secondsLeft-1;
                    statusInterval=statusInterval+1;
                    // Every fifth tick (secondsLeft 55, 50, … 0), a status request is sent if
                    // there is a connection; otherwise only a toast is shown and the ring keeps
                    // counting.
                    if((statusInterval==5)) {
                    	statusInterval=0;
                    	if(CommonUtilityClass.isConnectingToInternet(BookNowCounter.this))
						{
                            // Passes the current secondsLeft so that the task can tell a final
                            // check (0) from an intermediate one.
                            checkTripStatus check = new checkTripStatus(context, bookingid,secondsLeft,viewHandler,updateView);	//checks current status of the booking every 5 seconds.
                            check.execute();						
						}
						else
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_msg), Toast.LENGTH_SHORT).show();
						}                    	
                    }           
                    else if(secondsLeft==0) {            	
                        if(CommonUtilityClass.isConnectingToInternet(BookNowCounter.this))
						{
                            checkTripStatus check = new checkTripStatus(context, bookingid,secondsLeft,viewHandler,updateView);	//checks current status of the booking after 1 minute.;
                            check.execute();						
						}
						else
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_msg), Toast.LENGTH_SHORT).show();
						}                                          
                    }
                    // Example: with 45 seconds left, progress is 45/60 = 0.75, a three-quarter
                    // ring.
                    progress = (double) secondsLeft / (double) maxTime;  
                    invalidate();                    
                    viewHandler.postDelayed(updateView, 1000);  
                }  
            };  
            // Starts the first tick at once; the constructor therefore begins the countdown as
            // soon as the view is created.
            viewHandler.postDelayed(updateView, 0);  
        }  
        
        @Override  
        protected void onDraw(Canvas canvas) {        	
            super.onDraw(canvas);               
            canvas.drawText(getResources().getString(R.string.booking_broadcast), canvas.getWidth() / 2, canvas.getHeight()/10, smallPaint);
            canvas.drawText(getResources().getString(R.string.wait), canvas.getWidth() / 2, canvas.getHeight()/6, msgPaint);       
            float w = canvas.getWidth() / 2;  
            float h = canvas.getHeight() / 2;
            circleBounds.set(w - radius, h - radius, w + radius, h + radius);          
            canvas.drawCircle(w, h, radius, backgroundPaint);		//Draw background of the circle
            // Starts at -90 degrees (12 o'clock) and sweeps clockwise; progress 0.75 gives a
            // 270-degree arc.
            canvas.drawArc(circleBounds, -90, (float) (progress * 360), false,  
                    progressPaint);
            canvas.drawText(secondsLeft+" Sec", w, textOffset + h, textPaint);
            if(secondsLeft==0)
            {
            	// Once the count hits 0, this drops the tick already queued by the last run, so
            	// the timer stops after the final redraw.
            	viewHandler.removeCallbacks(updateView);
            }
            // Places the handle dot at the arc's end; for progress 0.75, sin is -1 and cos is 0,
            // so the dot sits at the circle's left edge (9 o'clock).
            canvas.drawCircle((float) (w + Math.sin(progress * 2 * Math.PI) * radius),  
                    (float) (h - Math.cos(progress * 2 * Math.PI) * radius),  
                    handleRadius, progressPaint);  
        }      
    } 
        
    /**
     * Posts one status query for the booking in the background, then acts on the answer on the
     * main thread using the outer activity's state.
     */
    private class checkTripStatus extends AsyncTask<String, String, String> {
		private Context   context;		
    	private String    response,_bookingid,status,cabnumber;
    	private int       currentCounter;
    	JSONParser        jsonParser          = new JSONParser(); 
    	private String    url_check_trip_status  = "https://tripservice.example/app/check_trip_current_status.php";
    	private Handler   viewHandler;
  	  	private Runnable  updateView;
    	private static final String SUCCESS = "success";
    	private static final String RESPONSE = "message";
		private static final String CABNUM = "cabnumber";
		private static final String STATUS = "status";
		
    	public checkTripStatus(Context context, String bid, int counterValue,Handler viewHandler, Runnable updateView) {
			this.context           = context;
			this._bookingid        = bid;
			this.currentCounter    = counterValue;
			this.viewHandler       = viewHandler;
			this.updateView        = updateView;
	    }
    	
    	/**
    	 * Fetching current status of the booking
    	 * */
    	@Override
    	protected String doInBackground(String... args) { 
    	    // Building Parameters
    	    List<NameValuePair> params = new ArrayList<NameValuePair>();
    	    params.add(new BasicNameValuePair("bookingid",      _bookingid));
    	    params.add(new BasicNameValuePair("currentcounter", String.valueOf(currentCounter)));
    	    // Sends bookingid and currentcounter as a POST and receives the parsed JSON reply.
    	    JSONObject json = jsonParser.makeHttpRequest(url_check_trip_status, "POST", params);
    	    try {  
    	    	// Only a success value of 1 yields "OK" together with the status and cab number;
    	    	// any other value yields "NOTOK".
    	    	if(json.getInt(SUCCESS) == 1)
    	    	{
    	            response = "OK";
    	            status = json.getString(STATUS);
    	            cabnumber = json.getString(CABNUM);
    	        }
    	        else
    	        {
    	        	response = "NOTOK";
    	         }  
    	    }catch (JSONException e)
    	    { 
    			e.printStackTrace();
    		}  
    		// Stays null when a JSONException is thrown, because each task starts with a fresh
    		// response field.
    		return response;
    	}      	
    	
    	/** 
    	 * After completing background task 
    	 * change activity depending on the booking status
    	 * **/ 
    	@Override
    	protected void onPostExecute(String result) {
    		// Results other than "OK" are ignored, and so is any answer arriving after the
    		// activity has begun finishing, so a late reply cannot start a second screen.
    		if("OK".equals(result) && !isFinishing())
    		{
    			if(status.equals("Assigned"))
    			{
    				// Stops the countdown before switching screens so that no further checks are
    				// started.
    				viewHandler.removeCallbacks(updateView);
    				curStatus=true;	
    				Intent myIntent = new Intent(context, TrackMyCab.class);
    				// Forwards the static booking ID to the tracking screen under the key
    				// "Book_id".
    				myIntent.putExtra("Book_id", bookingid);	//Sending Booking ID to the Track Cab Page                           
    				startActivity(myIntent);
    				finish();
    			}
    			else if(currentCounter==0)
    			{
    				// Reached only on the check sent when the counter is 0 and the status is not
    				// Assigned; earlier non-assigned answers leave the countdown running.
    				viewHandler.removeCallbacks(updateView);
    				Toast.makeText(context, getResources().getString(R.string.not_accepted), Toast.LENGTH_SHORT).show();
    				Intent myIntent = new Intent(context, CabAvailability.class);		
                    startActivity(myIntent);		
    				finish();				
    			}
    		}
    	}	
    }
    
}
