/*
 * Holds one discount event and its venue, and moves it between Android components as a Parcelable.
 * writeToParcel flattens every field into one array of 17 strings, with numbers turned into text.
 * The Parcel constructor reads that array back by fixed index, so both must keep the same order
 * and length. CREATOR is the entry point Android uses to call that constructor.
 */
package at.solvivel.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class EventModel implements Parcelable{

	/**
	 * Metadaten für Event
	 */
	public int id;

    //startTime
    public String startTime;

    //endTime
    public String endTime;

    //day
    public String weekDay;

    /**
     * Written to the parcel as text and restored with Integer.parseInt.
     */
    public int reduction;

    //um welches Rabatt est es sich
    public String description;

    //Branche des Angebotes
    public String branche;

    //Kategorie des Standortes
    public String category;

    //Adresse des Lokals
    public String locName;
    public String locAddress;
    public String locTel;
    public String locMail;

    //Koordinaten des Lokals
    public Double locLong;
    /**
     * Boxed so they can be null; String.valueOf then writes "null", which the Parcel constructor
     * maps back to null.
     */
    public Double locLat;

    //Öffnungszeite
    public String locOpen;

    /**
     * Starts at -1.0, and neither value-taking constructor sets it; only the Parcel constructor
     * overwrites it, with whatever was written.
     */
    public Double distance = -1.0;
    
    //beschreibung zum Lokal
    public String locDescription;
	
	/**
	 * generiert leeres Event
	 */
	public EventModel(){}
	
	/**
	 * Generiert Event und füllt alle Variablen mit Übergeben Parametern
	 */
	public EventModel(int id,
                      String startTime, String endTime, String weekDay, int reduction,
					  String description, String branche, String category, String locName, String locAddress,
                      String locTel, String locMail, Double locLong, Double locLat, String locOpen, String locDescription)
	{
		this.id=id;
        this.startTime=startTime;
        this.endTime=endTime;
        this.weekDay=weekDay;
        this.reduction=reduction;
        this.description=description;
        this.branche=branche;
        this.category=category;
        this.locName=locName;
        this.locAddress=locAddress;
        this.locTel=locTel;
        this.locMail=locMail;
        this.locLong=locLong;
        this.locLat=locLat;
        this.locOpen = locOpen;
        this.locDescription = locDescription;
		
	}
	
	/**
	 * Android calls createFromParcel to rebuild an EventModel and newArray to make typed arrays of
	 * it.
	 */
	public static final Parcelable.Creator<EventModel> CREATOR = new Parcelable.Creator<EventModel>() {
    	public EventModel createFromParcel(Parcel source) {
    		return new EventModel(source); 
    	}
    	public EventModel[] newArray(int size) {
    		return new EventModel[size];
    	}
    };
    
	public EventModel(Parcel source){
        // Entpack-Reihenfolge ist wichtig
        String[] data = new String[17];
        // The array length must equal the 17 strings written by writeToParcel, or readStringArray
        // cannot fill it.
        source.readStringArray(data);

        // Numeric fields travel as text; a null locLong, locLat or distance is written as "null"
        // and read back as null.
        id=Integer.parseInt(data[0]);
        startTime=data[1];
        endTime=data[2];
        weekDay=data[3];
        reduction=Integer.parseInt(data[4]);
        description=data[5];
        branche=data[6];
        category=data[7];
        locName=data[8];
        locAddress=data[9];
        locTel=data[10];
        locMail=data[11];
        locLong="null".equals(data[12]) ? null : Double.valueOf(data[12]);
        locLat="null".equals(data[13]) ? null : Double.valueOf(data[13]);
        locOpen = data[14];
        // distance sits at index 15, after locOpen and before locDescription, matching its slot in
        // writeToParcel rather than its field order.
        distance = "null".equals(data[15]) ? null : Double.valueOf(data[15]);
        locDescription = data[16];
	}

	/**
	 * 0 means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
	    // Hier einfach 0 zurueckgeben.
	    return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        Log.d("Parcel Packen Stelle 0", "" + id);
        // Index order here defines the format: 0 id, 1 to 3 times and weekday, 4 reduction, 5 to
        // 11 texts, 12 and 13 coordinates, 14 locOpen, 15 distance, 16 locDescription.
        dest.writeStringArray(new String[]{
                                            String.valueOf(id),
                                            startTime,
                                            endTime,
                                            weekDay,
                                            String.valueOf(reduction),
    		                                description,
    		                                branche,
    		                                category,
    		                                locName,
    		                                locAddress,
    		                                locTel,
    		                                locMail,
    		                                String.valueOf(locLong),
    		                                String.valueOf(locLat),
                                            locOpen,
                                            String.valueOf(distance),
                                            locDescription}
        );
    }

}
