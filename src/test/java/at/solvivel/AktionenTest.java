package at.solvivel;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import at.solvivel.adapter.EventAdapter;
import at.solvivel.model.EventModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import webservice.WebService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AktionenTest {

    @BeforeClass
    public static void startWebService() throws Exception {
        // WebService.start returns at once if the server already listens, so other test classes
        // that start it too share one server.
        WebService.start();
    }

    /**
     * The request runs on a real thread, so waitFor polls until the refresher stops. A further 100
     * ms of looper time then runs the work posted after that. HttpAsyncTest reuses this method.
     */
    static Aktionen launch() throws InterruptedException {
        Aktionen activity = Robolectric.buildActivity(Aktionen.class).setup().get();
        SwipeRefreshLayout refresher = activity.findViewById(R.id.refresher);
        TestSupport.waitFor(() -> !refresher.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * Each row that is laid out becomes its visible texts joined by " | ".
     */
    private static List<String> rows(Aktionen activity) {
        return TestSupport.rows((RecyclerView) activity.findViewById(R.id.listView));
    }

    @Test
    public void listsTodaysEventsOfTheWebService() throws Exception {
        List<String> expected = new ArrayList<>();
        JSONArray all = new JSONArray(Files.readString(Path.of("stubs/events.json")));
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            // The times are cut to five characters, so "18:00:00" becomes "18:00".
            if (e.getString("weekDay").equals(TestSupport.todayKey()) && e.getInt("reduction") != 0)
                expected.add("-" + e.getInt("reduction") + "% | " + e.getString("lokalName") + " | "
                        + e.getString("startTime").substring(0, 5) + " - " + e.getString("endTime").substring(0, 5)
                        + " | Entfernung unbekannt | " + e.getString("branche") + " | " + e.getString("kat"));
        }
        Aktionen activity = launch();

        // The lists are compared as lists, so the order of the rows matters as well as their text.
        assertEquals(expected, rows(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.noItemsError).getVisibility());
        // Each row shows its category's picture on that category's background.
        EventAdapter.MyViewHolder row = row(activity, 0);
        // getCreatedFromResId gives the resource id the drawable was loaded from, and its entry
        // name is compared. The background's name must be the picture's name plus "_bg".
        String pic = activity.getResources().getResourceEntryName(shadowOf(row.ivItemPic.getDrawable()).getCreatedFromResId());
        String bg = activity.getResources().getResourceEntryName(shadowOf(row.ivItemBg.getDrawable()).getCreatedFromResId());
        assertTrue(pic.startsWith("v1_"));
        assertEquals(pic + "_bg", bg);
    }

    @Test
    public void noEventsShowTheNoItemsMessage() throws Exception {
        Aktionen activity = launch();
        // Feeds an empty JSON array with status 200 straight into the completion callback, without
        // going through the network.
        activity.onHttpAsyncTaskCompleted("todaysEvents", "[]", 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertTrue(rows(activity).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noItemsError).getVisibility());
    }

    @Test
    public void swipeRefreshSendsTheRequestAgainAndRebuildsTheList() throws Exception {
        Aktionen activity = launch();
        List<String> before = rows(activity);
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.listView)).getAdapter();

        refresh(activity);

        assertNotSame(adapter, ((RecyclerView) activity.findViewById(R.id.listView)).getAdapter());
        assertEquals(before, rows(activity));
    }

    /** Fires the listener that a swipe fires and waits until the answer has rebuilt the list. */
    private static void refresh(Aktionen activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.listView);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Reads SwipeRefreshLayout's private mListener by reflection, so the listener a swipe
        // would fire is called without simulating the gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(activity.findViewById(R.id.refresher), "mListener").onRefresh();
        // A replaced adapter is the sign that the new answer has arrived.
        TestSupport.waitFor(() -> list.getAdapter() != adapter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void firstFixFillsTheDistancesAndLaterFetchesUseTheLastKnownLocation() throws Exception {
        // Coarse location is granted before launch, so that Aktionen can ask for location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Aktionen activity = launch();
        Location fix = TestSupport.simulateNetworkFix(activity);

        EventModel event = row(activity, 0).theEvent;
        Location place = new Location("place");
        place.setLatitude(event.locLat);
        place.setLongitude(event.locLong);
        // Built in the app's ".##" format: distanceTo gives metres, and dividing by 1000 gives km,
        // so 2534 m becomes "2.53 km".
        String km = new DecimalFormat(".##").format(fix.distanceTo(place) / 1000) + " km";
        assertTrue(rows(activity).get(0), rows(activity).get(0).contains(" | " + km + " | "));

        // The refetch gets no new fix, so the distance it shows must come from the last known
        // location.
        refresh(activity);
        assertTrue(rows(activity).get(0), rows(activity).get(0).contains(" | " + km + " | "));
    }

    @Test
    public void leavingTheScreenStopsItsLocationUpdates() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup runs the activity through to resumed, and with the permission granted exactly one
        // location listener must be registered.
        ActivityController<Aktionen> controller = Robolectric.buildActivity(Aktionen.class).setup();
        ShadowLocationManager locationManager = shadowOf(controller.get().getSystemService(LocationManager.class));
        assertEquals(1, locationManager.getLocationUpdateListeners().size());

        // Destroying the activity must unregister that listener.
        controller.destroy();
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void failedRequestEmptiesTheListAndShowsTheErrorDialog() throws Exception {
        WebService.stop();
        Aktionen activity;
        try {
            activity = launch();
        } finally {
            WebService.start();
        }

        assertTrue(rows(activity).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noItemsError).getVisibility());
        assertTrue(activity.alertDialog.isShowing());
        // Clicking the dialog's positive button and idling the looper must close the dialog.
        activity.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.alertDialog.isShowing());
    }

    @Test
    public void pressAndReleaseOnARowOpensItsDetails() throws Exception {
        Aktionen activity = launch();
        EventAdapter.MyViewHolder row = row(activity, 0);
        long now = SystemClock.uptimeMillis();

        // A press dims the overlay to alpha 0.3, and the release clears it to 0 and must also
        // start Details.
        row.ivOverlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(0.3f, row.ivOverlay.getAlpha(), 0);
        row.ivOverlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(0f, row.ivOverlay.getAlpha(), 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Details.class.getName(), started.getComponent().getClassName());
        // The event handed to Details is compared by id only.
        assertEquals(row.theEvent.id, ((EventModel) started.getParcelableExtra("event")).id);
    }

    /**
     * findViewHolderForAdapterPosition gives null when no view is bound at that position.
     */
    private static EventAdapter.MyViewHolder row(Aktionen activity, int position) {
        return (EventAdapter.MyViewHolder) ((RecyclerView) activity.findViewById(R.id.listView)).findViewHolderForAdapterPosition(position);
    }
}
