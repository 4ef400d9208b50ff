/*
 * Fills a details screen from one EventModel read out of the launching intent's "event" extra.
 * onCreate sets the action bar's title and Up button when there is an action bar, then writes each
 * field into its TextView through show. On the way it formats the reduction, the time span, the
 * opening hours and the distance. onOptionsItemSelected finishes the activity when Up is pressed.
 */
package at.solvivel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import at.solvivel.model.EventModel;

import java.text.DecimalFormat;

/**
 * Shows the event that EventAdapter hands over in the "event" extra.
 */
public class Details extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getText(R.string.activity_details_actionbar_title));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The launching intent must carry an EventModel under "event", because every line below
        // reads the event's fields.
        EventModel event = getIntent().getParcelableExtra("event");

        // A reduction of 20 is shown as "-20%".
        show(R.id.tvReduction, "-" + event.reduction + "%");
        show(R.id.tvDescription, event.description);
        show(R.id.tvLocName, event.locName);
        show(R.id.tvBranche, event.branche);
        show(R.id.tvCategory, event.category);
        // The format string takes the week day, the start time and the end time in that order, so
        // "fr", "18:00:00" and "22:30:00" become "fr, 18:00:00 - 22:30:00".
        show(R.id.tvTime, getResources().getString(R.string.activity_details_time, event.weekDay, event.startTime, event.endTime));
        show(R.id.tvLocOpen, getResources().getString(R.string.activity_details_open, event.locOpen));
        show(R.id.tvLocAddress, event.locAddress);
        show(R.id.tvLocTel, event.locTel);
        show(R.id.tvLocMail, event.locMail);
        show(R.id.tvLocDescription, event.locDescription);

        // The distance is written as in the list: km, or the error text while none is known.
        if(event.distance != null && event.distance != -1)
            show(R.id.tvDistance, getResources().getString(R.string.km, new DecimalFormat(".##").format(event.distance)));
        else
            show(R.id.tvDistance, getResources().getText(R.string.activity_aktionen_distance_error));
    }

    /**
     * The id must name a TextView in activity_details, or the cast fails.
     */
    private void show(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes this screen, as in Info.
        if(item.getItemId() == android.R.id.home)
            finish();
        // Up finishes the activity but still hands the item to the superclass, and the
        // superclass's result is what is returned.
        return super.onOptionsItemSelected(item);
    }
}
