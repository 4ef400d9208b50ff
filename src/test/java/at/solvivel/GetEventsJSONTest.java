/*
 * Unit tests for how GetEventsJSON parses the web service's answer. They use a helper that builds
 * one event with every key set to a usable value. The tests check which elements are dropped, that
 * an empty or non-JSON answer gives no events, and that locOpen comes from today's opening hours.
 */
package at.solvivel;

import at.solvivel.json.GetEventsJSON;
import at.solvivel.model.EventModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GetEventsJSONTest {

    private static JSONObject event(int id) throws JSONException {
        // Every key is set non-empty and non-zero, so each test can change a single field and know
        // that this change alone decides whether the element is kept.
        JSONObject event = new JSONObject().put("id", id).put("startTime", "18:00:00").put("endTime", "22:30:00")
                .put("weekDay", "fr").put("reduction", 20).put("description", "Bier billiger").put("branche", "Bar")
                .put("kat", "Bier").put("lokalName", "Lokal " + id).put("lokalAdresse", "Hauptstraße 1")
                .put("lokalTel", "+43 1 1").put("lokalEmail", "lokal@bars.example").put("lokalLong", 16.37)
                .put("lokalLat", 48.2).put("lokalDescription", "Bar");
        // Each day key gets its own text, such as "offen mo", so the test can tell which day's
        // opening hours were picked.
        for (String day : new String[]{"mo", "tu", "we", "th", "fr", "sa", "su"}) event.put(day, "offen " + day);
        return event;
    }

    private static List<Integer> ids(String answer) {
        List<Integer> ids = new ArrayList<>();
        // Collects the ids of the parsed events in the order they come out.
        for (EventModel event : new GetEventsJSON(null, null, answer).getEventModels()) ids.add(event.id);
        return ids;
    }

    @Test
    public void dropsElementsWithAZeroOrEmptyFieldOrAMissingKey() throws Exception {
        JSONObject missingKey = event(7);
        missingKey.remove("kat");
        // Elements 2 to 5 each have one field that is zero or empty, and element 7 lacks "kat", so
        // only 1, 6 and 8 remain, in that order. Element 5 empties only today's opening hours.
        JSONArray answer = new JSONArray().put(event(1)).put(event(2).put("reduction", 0))
                .put(event(3).put("lokalName", "")).put(event(4).put("lokalLat", 0))
                .put(event(5).put(TestSupport.todayKey(), "")).put(event(6)).put(missingKey).put(event(8));

        assertEquals(Arrays.asList(1, 6, 8), ids(answer.toString()));
    }

    @Test
    public void anEmptyOrBrokenAnswerGivesNoEvents() {
        // Neither "" nor "<html>" is a JSON array, and each must give an empty list rather than an
        // exception.
        assertEquals(0, ids("").size());
        assertEquals(0, ids("<html>").size());
    }

    @Test
    public void openingHoursAreTodays() throws Exception {
        EventModel event = new GetEventsJSON(null, null, new JSONArray().put(event(1)).toString()).getEventModels().get(0);

        // event(1) sets "offen <day>" for every day, so only today's key can give this value.
        assertEquals("offen " + TestSupport.todayKey(), event.locOpen);
    }
}
