/*
 * Robolectric tests for Details. Each test builds the activity from an intent whose "event" extra
 * has been written to a real Parcel and read back, then reads the screen as text. One test checks
 * every field's format and that Up finishes the activity. The other checks that a missing distance
 * shows the unknown-distance text.
 */
package at.solvivel;

import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import at.solvivel.model.EventModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /** Hands the event through a real Parcel to Details, as the list does. */
    private static Details show(EventModel event) {
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        // Rewinds the parcel so that createFromParcel reads from the start; without this, reading
        // would begin after the written data.
        parcel.setDataPosition(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Details.class)
                .putExtra("event", EventModel.CREATOR.createFromParcel(parcel));
        return Robolectric.buildActivity(Details.class, intent).setup().get();
    }

    @Test
    public void showsTheEventFromItsParcelAndUpClosesIt() {
        EventModel event = new EventModel(5, "18:00:00", "22:30:00", "fr", 20, "Alle Cocktails 20 % billiger",
                "Cocktailbar", "Cocktail", "Tropicana", "Mariahilfer Straße 88, 1070 Wien", "+43 1 5678901",
                "tropicana@bars.example", 16.3466, 48.1967, "17:00 - 02:00", "Cocktailbar mit Terrasse");
        event.distance = 2.5;

        Details details = show(event);

        // texts joins the visible TextViews of the content view in layout order with " | ". The
        // distance 2.5 formatted with ".##" gives "2.5 km".
        assertEquals("-20% | Alle Cocktails 20 % billiger | Tropicana | Cocktailbar | Cocktail | fr, 18:00:00 - 22:30:00"
                        + " | Heute geöffnet: 17:00 - 02:00 | Mariahilfer Straße 88, 1070 Wien | +43 1 5678901"
                        + " | tropicana@bars.example | Cocktailbar mit Terrasse | 2.5 km",
                TestSupport.texts(details.findViewById(android.R.id.content)));
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }

    @Test
    public void anEventWithoutCoordinatesOrDistanceShowsNoDistance() {
        EventModel event = new EventModel();
        // A null distance must take the unknown-distance branch in Details.
        event.distance = null;

        Details details = show(event);

        assertEquals("Entfernung unbekannt", ((TextView) details.findViewById(R.id.tvDistance)).getText().toString());
    }
}
