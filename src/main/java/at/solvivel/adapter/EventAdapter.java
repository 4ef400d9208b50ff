/*
 * Binds a list of EventModels to list_item rows in a RecyclerView. For each row it shows the venue
 * name, the opening times trimmed of seconds, the distance in kilometres or an error text, the
 * branch, the category and the reduction. The category also picks a background image and an icon.
 * A touch on the row's overlay dims it while pressed and, when released, opens Details with the
 * bound event.
 */
package at.solvivel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.solvivel.Details;
import at.solvivel.R;
import at.solvivel.model.EventModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.MyViewHolder> {

    private ArrayList<EventModel> events;
    private Context c;

    public EventAdapter(ArrayList<EventModel> events, Context c){
        this.events = events;
        this.c = c;
    }


    /**
     * Holds the views of one list_item row. They are looked up once per inflated row, so binding
     * does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
     public TextView tvReduction;
     public ImageView ivOverlay;
     public TextView tvLocName;
     public TextView tvOpenTime;
     public TextView tvDistance;
     public TextView tvBranche;
     public TextView tvCategory;
     public ImageView ivItemBg;
     public ImageView ivItemPic;


        /**
         * Set on every bind, so the touch listener opens the event this recycled row currently
         * shows.
         */
        public EventModel theEvent;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvReduction=itemView.findViewById(R.id.tvReduction);
            ivOverlay=itemView.findViewById(R.id.ivOverlay);
            tvLocName= itemView.findViewById(R.id.tvLocName);
            tvOpenTime=itemView.findViewById(R.id.tvOpenTime);
            tvDistance= itemView.findViewById(R.id.tvDistance);
            tvBranche=itemView.findViewById(R.id.tvBranche);
            tvCategory = itemView.findViewById(R.id.tvCategory);
            ivItemBg= itemView.findViewById(R.id.ivItemBg);
            ivItemPic=itemView.findViewById(R.id.ivItemPic);

        }
    }



    @Override
    public EventAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View itemView=LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final EventAdapter.MyViewHolder holder, int position) {



        EventModel event = events.get(position);
        holder.theEvent=event;
        Log.d("neues Item","true");
        String startTime="";
        String endTime="";

        // Drops the last three characters, so "18:30:00" becomes "18:30". A null time, or one of
        // three characters or fewer, is shown as an empty string.
        if(event.startTime != null && event.startTime.length() >3)
            startTime=event.startTime.substring(0,event.startTime.length() -3);
        if(event.endTime != null && event.endTime.length() >3)
            endTime= event.endTime.substring(0,event.endTime.length() -3);

        Log.d("Kategorie",event.category);

        // Maps the German category names to a background and an icon. A category that matches none
        // of them, or one that is empty or null, leaves both image views as they were, which in a
        // recycled row means the images of the event shown before.
        if(event.category != null && !event.category.equals("")) {
            switch (event.category) {
                case "Alkohol":
                    holder.ivItemBg.setImageResource(R.drawable.v1_alcohol_bg);
                    holder.ivItemPic.setImageResource(R.drawable.v1_alcohol);
                    break;
                case "Bier":
                    holder.ivItemBg.setImageResource(R.drawable.v1_beer_bg);
                    holder.ivItemPic.setImageResource(R.drawable.v1_beer);
                    break;
                case "Wein":
                    holder.ivItemBg.setImageResource(R.drawable.v1_vine_bg);
                    holder.ivItemPic.setImageResource(R.drawable.v1_vine);
                    break;
                case "Shot":
                    holder.ivItemBg.setImageResource(R.drawable.v1_shot_bg);
                    holder.ivItemPic.setImageResource(R.drawable.v1_shot);
                    break;
                case "Sekt":
                    holder.ivItemBg.setImageResource(R.drawable.v1_champagne_bg);
                    holder.ivItemPic.setImageResource(R.drawable.v1_champagne);
                    break;
                case "Cocktail":
                    holder.ivItemBg.setImageResource(R.drawable.v1_cocktail_bg);
                    holder.ivItemPic.setImageResource(R.drawable.v1_cocktail);
                    break;
                case "Longdrink":
                    holder.ivItemBg.setImageResource(R.drawable.v1_longdrink_bg);
                    holder.ivItemPic.setImageResource(R.drawable.v1_longdrink);
                    break;
                default:
                    Log.d("Hintergrundbild","Default");
            }
        }



        holder.tvLocName.setText(event.locName);
        holder.tvOpenTime.setText(startTime +" - " + endTime);

        Log.d("BLA2",""+event.distance);
        // The pattern ".##" allows up to two decimals and needs no integer digit: 2.456 shows as
        // "2.46", 12.0 as "12" and 0.5 as ".5".
        DecimalFormat df = new DecimalFormat(".##");

        // A null distance, or -1, counts as unknown, so the error text is shown instead of a
        // number.
        if(event.distance != null && event.distance != -1){
            holder.tvDistance.setText(String.format(c.getResources().getString(R.string.km), df.format(event.distance)));}
        else {
            holder.tvDistance.setText(c.getResources().getText(R.string.activity_aktionen_distance_error));
        }

        holder.tvBranche.setText(event.branche);
        holder.tvCategory.setText(event.category);
        // A reduction of 20, for example, is shown as "-20%".
        holder.tvReduction.setText("-" + event.reduction+ "%");
        // A new listener is set on each bind. Returning true consumes every event, so the overlay
        // receives the rest of the gesture. DOWN dims the overlay to alpha 0.3. UP clears it and
        // opens Details with the bound event under the extra key "event". CANCEL only clears it.
        holder.ivOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                       holder.ivOverlay.setAlpha(0.3f);
                        break;
                    case MotionEvent.ACTION_UP:
                        holder.ivOverlay.setAlpha(0f);

                        Intent intent = new Intent(c, Details.class);
                        intent.putExtra("event",holder.theEvent);
                        c.startActivity(intent);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        holder.ivOverlay.setAlpha(0f);
                        break;
                }

                return true;
            }
        });








    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor. The adapter never replaces that list, which
        // is why Aktionen builds a new adapter whenever it gets a new list.
        return events.size();
    }
}
