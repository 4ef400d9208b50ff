package at.solvivel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import webservice.WebService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): starts the web service stand-in, launches the app as a phone's
 * launcher does, with the coarse location granted and one network fix in Vienna's centre, and
 * prints what the screen shows. Surefire runs it only when named: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        WebService.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        SwipeRefreshLayout refresher = activity.findViewById(R.id.refresher);
        TestSupport.waitFor(() -> !refresher.isRefreshing());

        TestSupport.simulateNetworkFix(activity);

        System.out.println("== " + activity.getSupportActionBar().getTitle());
        for (String row : TestSupport.rows((RecyclerView) activity.findViewById(R.id.listView))) System.out.println(row);
        View noItems = activity.findViewById(R.id.noItemsError);
        if (noItems.getVisibility() == View.VISIBLE) System.out.println(TestSupport.texts(noItems));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) System.out.println("[Dialog] " + TestSupport.texts(dialog.getWindow().getDecorView()));
    }
}
