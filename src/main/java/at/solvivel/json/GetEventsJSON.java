/*
 * Turns a JSON array of event objects into EventModel instances, all within the constructor. Each
 * element is checked for required non-empty fields before its values are copied into a model, and
 * the value under today's weekday key becomes the opening hours. An element that fails the check
 * is dropped, and one that throws is logged and skipped. A top-level string that is not a JSON
 * array leaves the list empty, and getEventModels returns whatever was collected.
 */
package at.solvivel.json;

import android.content.Context;
import android.util.Log;
import android.view.View;

import at.solvivel.model.EventModel;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetEventsJSON {

	private ArrayList<EventModel> events = new ArrayList<EventModel>();
	
	public GetEventsJSON(final Context c, final View v, String resp) {		
		// An empty response becomes an empty array, so parsing yields no events instead of
		// throwing.
		if(resp.equals(""))
			resp = "[]";

		// the opening-hours day is today's
		int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        Log.d("to JSON", "" + dayOfWeek);

		//Eventobjekt für Json-parsing
		JSONObject eve;

		try{	
			// Calendar.DAY_OF_WEEK is always one of the seven cases below, so day is set before
			// any element uses it.
			String day = null;
			// Picks the two-letter key of today whose value becomes locOpen.
			switch (dayOfWeek) {
			    case Calendar.SUNDAY:
			    	day = "su";
			        break;
			    case Calendar.MONDAY:
			    	day = "mo";
			        break;
			    case Calendar.TUESDAY:
			    	day = "tu";
			    	break;
			    case Calendar.WEDNESDAY:
			    	day = "we";
			    	break;
			    case Calendar.THURSDAY:
			    	day = "th";
			    	break;
			    case Calendar.FRIDAY:
			    	day = "fr";
			    	break;
			    case Calendar.SATURDAY:
			    	day = "sa";
			    	break;
			}

			Log.d("to JSON", "started");

			// If resp is not a JSON array this throws, the outer catch logs it, and events stays
			// empty.
			JSONArray eventArray = new JSONArray(resp);

			Log.d("to JSON", "finished");

			for(int i=0; i<eventArray.length(); i++){	
				try{
				// getJSONObject throws when an element is not an object; the inner catch skips
				// just that index.
				eve = eventArray.getJSONObject(i);
				// Starts true, and the else-if chain below flips it on the first failed check, so
				// later fields are not examined.
				boolean isOkay = true;

                // An element is kept only if id, reduction, lokalLong and lokalLat are non-zero
                // and every string field is non-empty. A missing key or wrong type throws instead,
                // which skips only this element.
                if(eve.getInt("id") == 0){isOkay = false;}
                else if (eve.getString("startTime") == null || eve.getString("startTime").equals("")) {isOkay= false;}
                else if (eve.getString("endTime") == null || eve.getString("endTime").equals("")) {isOkay= false;}
                else if (eve.getString("weekDay") == null || eve.getString("weekDay").equals("")){isOkay= false;}
                else if(eve.getInt("reduction") == 0){isOkay = false;}
                else if (eve.getString("description") == null || eve.getString("description").equals("")) {isOkay= false;}
                else if (eve.getString("branche") == null || eve.getString("branche").equals("")) {isOkay= false;}
                else if (eve.getString("kat") == null || eve.getString("kat").equals("")) {isOkay= false;}
                else if (eve.getString("lokalName") == null || eve.getString("lokalName").equals("")) {isOkay= false;}
                else if (eve.getString("lokalAdresse") == null || eve.getString("lokalAdresse").equals("")) {isOkay= false;}
                else if (eve.getString("lokalTel") == null || eve.getString("lokalTel").equals("")) {isOkay= false;}
                else if (eve.getString("lokalEmail") == null || eve.getString("lokalEmail").equals("")) {isOkay= false;}
                else if(eve.getDouble("lokalLong") == 0){isOkay = false;}
                else if(eve.getDouble("lokalLat") == 0){isOkay = false;}
                else if (eve.getString(day) == null || eve.getString(day).equals("")) {isOkay= false;}
                else if (eve.getString("lokalDescription") == null || eve.getString("lokalDescription").equals("")) {isOkay= false;}

				// Values are read a second time here; they passed the checks above, so the same
				// keys succeed again.
				if(isOkay)
                    // adds the new event
                    events.add(new EventModel(
                            eve.getInt("id"),
                            eve.getString("startTime"),
                            eve.getString("endTime"),
                            eve.getString("weekDay"),
                            eve.getInt("reduction"),
                            eve.getString("description"),
                            eve.getString("branche"),
                            eve.getString("kat"),
                            eve.getString("lokalName"),
                            eve.getString("lokalAdresse"),
                            eve.getString("lokalTel"),
                            eve.getString("lokalEmail"),
                            eve.getDouble("lokalLong"),
                            eve.getDouble("lokalLat"),
                            eve.getString(day),
                            eve.getString("lokalDescription")
                    ));
				} catch(Exception e){
					// The loop continues with the next index, so one bad element does not discard
					// the others.
					Log.e("error", "skipping event " + i + ": " + e.getMessage());
				}
			}
		} catch(Exception e){
			Log.e("error", e.getMessage());
			Log.e("error", "error parsing json");
		}
	}
	
	/**
	 * Returns the live list rather than a copy, so callers that modify it change this object's
	 * state.
	 */
	public ArrayList<EventModel> getEventModels(){
		Log.d("ARRAY", "" + events.size());
		return events;
	}
}
