/*
 * Robolectric tests for the Info screen. One checks that the Aktionen action bar item opens Info.
 * Another checks the version text, plain mail addresses and the Up button. The last checks that
 * the three addresses turn into mailto links once some activity handles ACTION_SENDTO for the
 * mailto scheme.
 */
package at.solvivel;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /**
     * The three mail TextViews checked by both tests.
     */
    private static final int[] MAILS = {R.id.tvMailSupport, R.id.tvMailFeedback, R.id.tvMailSales};

    @Test
    public void menuItemOfTheActionBarOpensInfo() {
        Aktionen activity = Robolectric.buildActivity(Aktionen.class).setup().get();
        // Runs the queued main-looper work before the toolbar's menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);

        // performIdentifierAction returns true when the item was handled, and handling it must
        // start Info.
        assertTrue(bar.getMenu().performIdentifierAction(R.id.menu_item_info, 0));
        assertEquals(Info.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheVersionAndPlainMailsWithoutAMailAppAndUpClosesIt() {
        Info info = Robolectric.buildActivity(Info.class).setup().get();

        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.activity_info_info)).getText().toString());
        for (int id : MAILS) {
            TextView mail = info.findViewById(id);
            assertTrue(mail.getText().toString().contains("@solvivel.example"));
            // With no activity registered for mailto, the text must carry no link span.
            assertEquals(0, mail.getUrls().length);
        }
        shadowOf(info).clickMenuItem(android.R.id.home);
        assertTrue(info.isFinishing());
    }

    @Test
    public void mailsAreLinksWhenAMailAppIsInstalled() throws Exception {
        // Registers an activity with an ACTION_SENDTO filter for the mailto scheme, so that a
        // mailto intent now resolves to a handler.
        ComponentName mailApp = new ComponentName("org.mail.example", "org.mail.example.Compose");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(mailApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        packageManager.addIntentFilterForActivity(mailApp, filter);

        Info info = Robolectric.buildActivity(Info.class).setup().get();
        for (int id : MAILS) {
            URLSpan[] links = ((TextView) info.findViewById(id)).getUrls();
            assertEquals(1, links.length);
            // Each address must become exactly one link made of "mailto:", word characters and
            // "@solvivel.example".
            assertTrue(links[0].getURL(), links[0].getURL().matches("mailto:\\w+@solvivel\\.example"));
        }
    }
}
