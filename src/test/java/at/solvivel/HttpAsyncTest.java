package at.solvivel;

import at.solvivel.async.HttpAsync;
import at.solvivel.async.OnHttpAsyncTaskCompleted;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webservice.WebService;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpAsyncTest {

    @BeforeClass
    public static void startWebService() throws Exception {
        WebService.start();
    }

    /** Sends a GET through the listener constructor and returns what the listener was told. */
    private static String[] get(String params) throws InterruptedException {
        // Slot 0 holds "<requestId> <status>" or "error", and slot 1 holds the body. The wait ends
        // as soon as slot 0 is set.
        String[] answer = new String[2];
        new HttpAsync(null, "monday", HttpAsync.Method.GET, Constants.API_URL, params, new OnHttpAsyncTaskCompleted() {
            @Override
            public void onHttpAsyncTaskCompleted(String requestId, String response, int status) {
                answer[0] = requestId + " " + status;
                answer[1] = response;
            }

            @Override
            public void onHttpAsyncTaskCompletedWithError() {
                answer[0] = "error";
            }
        }).execute();
        TestSupport.waitFor(() -> answer[0] != null);
        return answer;
    }

    @Test
    public void getWithParamsHandsTheAnswerToTheListener() throws Exception {
        String[] answer = get("action=getTodaysEvents&datetime=2026-12-14%2018:00:00");

        assertEquals("monday 200", answer[0]);
        assertEquals("Zum Fass", new JSONArray(answer[1]).getJSONObject(0).getString("lokalName"));
        assertEquals(1, new JSONArray(answer[1]).length());
    }

    @Test
    public void anErrorAnswerReachesTheListener() throws Exception {
        assertEquals("error", get("action=unknown")[0]);
    }

    @Test
    public void anErrorAnswerReachesTheContextCaller() throws Exception {
        Aktionen activity = AktionenTest.launch();

        // A POST with Aktionen as its context; the failure must show the activity's alertDialog.
        new HttpAsync(activity, null, "todaysEvents", HttpAsync.Method.POST, Constants.API_URL, "action=unknown").execute();
        TestSupport.waitFor(() -> activity.alertDialog.isShowing());
    }
}
