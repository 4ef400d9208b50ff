/*
 * Shows today's events in a swipe-to-refresh list, using the network location provider to add a
 * distance to each one. onCreate posts an "action"/"datetime" request through HttpAsync. The
 * result comes back in onHttpAsyncTaskCompleted, which parses it into EventModels and attaches a
 * new EventAdapter; a failed request clears the list and shows an error dialog. Distances in
 * kilometres come from updateDistance. The shared firstTime flag decides who calls it:
 * onLocationChanged handles the first fix, and each later HTTP response handles the rest. The
 * menu's info item opens Info.
 */
package at.solvivel;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import at.solvivel.adapter.EventAdapter;
import at.solvivel.async.HttpAsync;
import at.solvivel.async.OnHttpAsyncTaskCompleted;
import at.solvivel.json.GetEventsJSON;
import at.solvivel.model.EventModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Aktionen extends AppCompatActivity implements OnHttpAsyncTaskCompleted, LocationListener {

    private Context c = this;
    private ArrayList<EventModel> events = new ArrayList<>();
    private RecyclerView listView;
    private SwipeRefreshLayout refresher;
    private EventAdapter adapter;
    private LocationManager locationManager;
    private static final int PERMISSION = 1001;
    /**
     * Stays true until the first location fix reaches onLocationChanged. It then turns false, and
     * from that point every HTTP response computes distances itself from the last known network
     * location.
     */
    private boolean firstTime=true;
    private AlertDialog.Builder alertDialogBuilder;
    /**
     * Built once in onCreate and reused afterwards: onHttpAsyncTaskCompletedWithError shows it,
     * and its only button dismisses it.
     */
    AlertDialog alertDialog;
    private TextView noItemsError;
    /**
     * The parameters sent with the initial load and with every swipe refresh; they are filled once
     * in onCreate.
     */
    private HashMap<String,String> hashMap = new HashMap<>();


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_aktionen, menu);

        MenuItem item = menu.findItem(R.id.menu_item_info);
        // Returning true marks the click as handled, so the menu does not process it further.
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent sendIntent = new Intent(c , Info.class);
                startActivity(sendIntent);

                return true;
            }
        });

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aktionen);


        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        alertDialogBuilder= new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.alert_error_ethernet_title);
        alertDialogBuilder.setMessage(R.string.alert_error_ethernet_message);
        alertDialogBuilder.setPositiveButton(R.string.alert_error_ethernet_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();
            }
        });

        // Created before any request starts, so the error callback always has a dialog to show.
        alertDialog=alertDialogBuilder.create();



        getSupportActionBar().setTitle(getResources().getString(R.string.activity_aktionen_actionbar_title));


        listView = findViewById(R.id.listView);
        refresher = findViewById(R.id.refresher);
        noItemsError = findViewById(R.id.noItemsError);

        hashMap.put("action", "getTodaysEvents");
        // The timestamp is taken only here and wrapped in single quotes, so every later refresh
        // posts this same value.
        hashMap.put("datetime",  "\'" + DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()) + "\'");

        refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each swipe starts a new request with the tag "todaysEvents", which is the only
                // tag onHttpAsyncTaskCompleted acts on.
                new HttpAsync(Aktionen.this, null, "todaysEvents", HttpAsync.Method.POST, Constants.API_URL, hashMap).execute();
            }
        });

        new HttpAsync(this, null, "todaysEvents", HttpAsync.Method.POST, Constants.API_URL, hashMap).execute();
        // The first load turns the spinner on by hand, while a swipe turns it on by itself; both
        // completion callbacks switch it off again.
        refresher.setRefreshing(true);

        Log.d("DATE", String.valueOf(Calendar.DAY_OF_WEEK));
        Log.d("TIME", "\'" + DateFormat.format("yyyy-MM-dd%20HH:mm:ss", Calendar.getInstance()) + "\'");

        // Location updates need the coarse permission. Without it the permission is requested
        // here, and onRequestPermissionsResult starts the updates once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},PERMISSION);
        } else {
            // A minimum time and distance of zero ask for every update, but onLocationChanged uses
            // only the first one.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0,0,this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case PERMISSION:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0,0,this);
                }
            }
        }
    }

    @Override
    public void onHttpAsyncTaskCompleted(String tag, String resp, int statusCode) {
        switch (tag){
            case "todaysEvents": {
                // The field is replaced by a fresh list, so any adapter built earlier still holds
                // the previous list.
                events = new GetEventsJSON(this,null,resp).getEventModels();

                if(events.size()==0){
                    noItemsError.setVisibility(View.VISIBLE);
                }
                else
                {
                    noItemsError.setVisibility(View.INVISIBLE);
                }

                // After the first fix, onLocationChanged stops filling distances, so this branch
                // fills them from the last known network location before the adapter is built.
                if(!firstTime) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION);
                        // This break leaves the switch, so for this response the adapter is not
                        // rebuilt and the refresh indicator is not switched off.
                        break;
                    }
                    else{

                        updateDistance(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));

                    }
                }
                // A new adapter is created for each response rather than refreshing the old one,
                // because the events field now points to a different list.
                adapter = new EventAdapter(events, this);
                listView.setAdapter(adapter);
                listView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                Log.d("WEBREQUEST", "finished");

                refresher.setRefreshing(false);


            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onHttpAsyncTaskCompletedWithError() {
        // On a failed request the list is swapped for an empty adapter together with the "no
        // items" text, and then the shared error dialog is shown.
        noItemsError.setVisibility(View.VISIBLE);

        adapter= new EventAdapter(new ArrayList<EventModel>(),this);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        refresher.setRefreshing(false);

        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {

        // Only the first fix is used. It fills the distances of the events loaded so far and
        // redraws the list; after it, firstTime is false and every HTTP response handles
        // distances.
        if(firstTime == true){


            if(events != null) {

                // If no response has arrived yet, the adapter created here is not attached to the
                // list; the list gets its adapter when the response arrives.
                if(adapter == null)
                    adapter= new EventAdapter(new ArrayList<EventModel>(),this);

                 updateDistance(location);

                // The attached adapter holds the same event objects that updateDistance just
                // changed, so notifying it redraws them with the new distances.
                adapter.notifyDataSetChanged();
            }
            firstTime=false;
        }
    }

    /**
     * Writes each event's distance in kilometres from loc. Location.distanceTo returns metres as a
     * float, so 2500 m becomes 2.5. Passing the value through String.valueOf keeps the float's
     * short decimal form when it is stored as a double.
     */
    private void updateDistance(Location loc){

            for(int i =0;i<events.size();i++){

                Location tempLoc = new Location("temp");
                tempLoc.setLatitude(events.get(i).locLat);
                tempLoc.setLongitude(events.get(i).locLong);
                events.get(i).distance= Double.parseDouble( String.valueOf(loc.distanceTo(tempLoc)/1000));
                Log.d("BLA",""+events.get(i).distance);
            }

    }

    @Override
    protected void onDestroy() {
        // Stops the updates that onCreate or onRequestPermissionsResult started.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }
}
