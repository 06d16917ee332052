/*
 * Keeps a list of calendar events for a list view and narrows it by date range, event type and a
 * title search. The list the view reads is `events`. Rows hidden by the date and type options move
 * into `filtered`, and rows hidden by the search move into `textfiltered`, so no event is dropped.
 * `optionfilter` and `refilter` put every hidden row back and then apply the date test, the type
 * test and the saved query again, in that order. The search runs through `ItemsFilter`, and
 * `staticfilter` calls it straight away on the calling thread.
 */
package edu.illinois.ugl.minrva.events.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.events.models.CalEvent;
import edu.illinois.ugl.minrva.events.util.DateParser;

import java.util.ArrayList;

public class CalEventAdapter extends ArrayAdapter<CalEvent> implements Filterable {
    /**
     * The visible rows, read by `getCount`, `getItem` and `getView`. The constructor keeps the
     * caller's list object rather than a copy, so filtering also changes that list.
     */
    private ArrayList<CalEvent> events;
    
    /**
     * Events hidden by the date or type option; `refilter` returns them to `events` before it
     * tests again.
     */
    private ArrayList<CalEvent> filtered = new ArrayList<CalEvent>();
    /**
     * Events whose titles did not match the last search; each search first returns them to
     * `events`.
     */
    private ArrayList<CalEvent> textfiltered = new ArrayList<CalEvent>();
    /**
     * Guards reads and rewrites of `events`, though `add`, `clear`, `getPosition` and parts of the
     * filters touch the lists without it.
     */
    private final Object mLock = new Object();
    private final Object mLock3 = new Object();
    /**
     * Theme colours are read once, when the adapter is built, so a later theme change does not
     * reach existing rows.
     */
    private final int TITLE_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.TITLE_TEXT_COLOR);
    private final int DIV_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private final int DETAIL_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR); 
    
    private ItemsFilter mFilter;
    /**
     * `datestate` runs from 1 to 4 to select a date range, and 0 turns date filtering off.
     * `typestate` 1 keeps exhibits, 2 keeps workshops, and any other value keeps every type.
     */
    private int datestate, typestate;
    /**
     * The last search text, which `refilter` applies again after the date and type options change.
     */
    private String querystate;
   
    /**
     * The base adapter gets no list, because the count, item and view methods here read `events`
     * directly.
     */
    public CalEventAdapter(Context context, int textViewResourceId, ArrayList<CalEvent> events) {
        super(context, textViewResourceId);
        System.out.println("Input events size = " + events.size());
        this.events = events;
        this.mFilter = new ItemsFilter();
        System.out.println(events.size());
        datestate = 0;
        typestate = 0;
        querystate = "";
    }

    /**
	 * @return the datestate
	 */
	public int getDatestate() {
		return datestate;
	}

	/**
	 * @param datestate the datestate to set
	 */
	public void setDatestate(int datestate) {
		this.datestate = datestate;
	}

	/**
	 * @return the typestate
	 */
	public int getTypestate() {
		return typestate;
	}

	/**
	 * @param typestate the typestate to set
	 */
	public void setTypestate(int typestate) {
		this.typestate = typestate;
	}

	/**
	 * @return the querystate
	 */
	public String getQuerystate() {
		return querystate;
	}

	/**
	 * @param querystate the querystate to set
	 */
	public void setQuerystate(String querystate) {
		this.querystate = querystate;
	}

	/**
	 * Runs the text filter on the calling UI thread, so the lists that rows read never change
	 * under them, and records the query so refilter can apply it again. cs must not be null.
	 */
	public void staticfilter(CharSequence cs){
		mFilter.publishResults(cs, mFilter.performFiltering(cs));
		setQuerystate(cs.toString());
	}
    
    /**
     * Only the stored option changes here; nothing is filtered again until `refilter` runs through
     * `optionfilter`.
     */
    public void updatedatestate(int option){
		datestate = option;
	}
	public void updatetypestate(int option){
		typestate = option;
	}
	public void updatequerystate(String query){
		querystate = query;
	}
    
    /**
     * Returns 0 when no list is held, so the view shows nothing instead of failing.
     */
    public int getCount() {
    	synchronized(mLock){
    		return events != null ? events.size() : 0;
    	}
    }

    /**
     * Builds the filter on demand if the field is null, and otherwise returns the one made in the
     * constructor.
     */
    public Filter getFilter() {
    	if(mFilter == null){
    		System.out.println("Filter does not exits" + events.size());
    		this.mFilter = new ItemsFilter();
    	}
        return mFilter;
    }
    
    /**
     * Appends to the visible list without calling `notifyDataSetChanged`, so the caller must
     * trigger a redraw.
     */
    public void add(CalEvent object){
    	events.add(object);
    }
    
    public void clear(){
    	events.clear();
    }

    /**
     * Returns null only when no list is held; a position outside the list throws.
     */
    public CalEvent getItem(int pos) {
    	synchronized(mLock){
    		CalEvent gi = null;
    		if(events != null)
    			gi = events.get(pos);
    		return gi;
    	}
    }

    public int getPosition(CalEvent item) {
        return events.indexOf(item);
    }
    
    /**
     * Reuses a recycled row when one is given and inflates a new one only when it is null, then
     * fills in the title and date in theme colours.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.events_list_row, null);
        }
          CalEvent o = null;
          synchronized(mLock){
        	  o = events.get(position);
          }
          if (o != null) {
                TextView textlInfo = (TextView) v.findViewById(R.id.title);
                textlInfo.setText(o.getTitle());textlInfo.setTextColor(TITLE_TEXT_COLOR);
                TextView date = (TextView) v.findViewById(R.id.date);
                date.setText(o.getDate());date.setTextColor(DETAIL_TEXT_COLOR);
          }
          return v;
      }
    
    /**
     * Rebuilds the visible list from scratch: it merges back every hidden event, removes those
     * outside the date range, then those of the wrong type, and finally runs the saved search.
     */
    private void refilter(){
    	System.out.println("Titles size is " + events.size());
    	ArrayList<CalEvent> rmlist = new ArrayList<CalEvent>();    
    	// Both hidden lists must be emptied back into `events` first, or an event hidden under the
    	// old options would stay hidden for good.
    	events.addAll(filtered); events.addAll(textfiltered);
    	filtered.clear(); textfiltered.clear();
    	// Values outside 1 to 4 skip the date test and leave every restored event in place.
    	if(datestate > 0 && datestate <=4){
    		DateParser dp = new DateParser("",datestate);
    		synchronized(mLock){
    		for(int i = 0; i <events.size(); i++){
    			CalEvent event = events.get(i);
    			// The date text is split on hyphens: "A - B" gives start A and end B, while a date
    			// with no hyphen serves as both start and end.
    			String[] range = event.getDate().split("-"); range[0] = range[0].trim();
    			String rangestart, rangeend;
    			if(range.length!=1){
    				rangestart = range[0].trim(); rangeend = range[1].trim();
    				System.out.println("The start is "+ rangestart + " and the rangeend is " + rangeend); dp.test(rangestart);
    			}	
    			else{
    				rangestart = range[0].trim(); rangeend = rangestart;
    				System.out.println("The start is "+ rangestart + " and the rangeend is " + rangeend); dp.test(rangestart);
    			}
    			// Failing events are gathered in `rmlist` and removed after the loop, so `events`
    			// is not resized while it is being indexed.
    			if(!dp.isDateWithinRange(rangestart,rangeend, dp.df)) rmlist.add(event);
    		}    		
    		events.removeAll(rmlist); filtered.addAll(rmlist); rmlist.clear();
    		}
    	}
    	// Only values 1 and 2 enter here. Type names are compared in lower case, so "Exhibit" and
    	// "EXHIBITION" both count for option 1.
    	if(typestate == 1 || typestate == 2){
    		synchronized(mLock){
    		if(typestate == 1){
    			for(int i = 0; i < events.size(); i++){
    				CalEvent event = events.get(i); String type = event.getType();
    				if(!(type.toLowerCase().equals("exhibit") || type.toLowerCase().equals("exhibition"))) rmlist.add(event);
    			}
    		}
    		else if(typestate == 6){
    			for(int i = 0; i < events.size(); i++){
    				CalEvent event = events.get(i); String type = event.getType();
    				if(!type.toLowerCase().equals("educational")) rmlist.add(event);
    			}
    		}    		
    		else if(typestate == 2){
    			for(int i = 0; i < events.size(); i++){
    				CalEvent event = events.get(i); String type = event.getType();
    				if(!(type.toLowerCase().equals("workshop"))) rmlist.add(event);
    			}
    		}
    		events.removeAll(rmlist); filtered.addAll(rmlist); rmlist.clear();
    		}
    	}
    	// Applies the saved query last, so the search only narrows what the date and type tests
    	// kept, and this call refreshes the view.
    	staticfilter(querystate);
    }
    
    @SuppressLint("DefaultLocale")
    public void optionfilter(int dateopt, int typeopt){
    	// Does nothing when both options are unchanged, so passing the current values again skips
    	// the full rebuild.
    	if(dateopt != datestate || typeopt != typestate){
    	datestate = dateopt; typestate = typeopt;
    	refilter();
    	}
    }
      
    /**
     * Text search over event titles. It shares the adapter's lists instead of keeping its own.
     */
    public class ItemsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Returns the rows the previous search hid, so each search tests the whole date- and
            // type-filtered set and not only the last matches.
            events.addAll(textfiltered);
            textfiltered.clear();
            // An empty or null query matches everything, so the result is the restored list as it
            // stands.
            if (prefix == null || prefix.length() == 0) {
            	System.out.println("IT IS SAYING PREFIX IS NULL" );            	           	
            	System.out.println("The size of events is : " + events.size());
            	System.out.println("The size of textfiltered is : " + textfiltered.size());
            	synchronized(mLock){
            		results.values = events;
                	results.count = events.size();
            	}               
            } else {
                int count = 0; 
                ArrayList<CalEvent> items = new ArrayList<CalEvent>();
                // Every candidate is moved into `items` and `events` is refilled only with
                // matches. A non-match goes to `textfiltered`, so each event ends up in exactly
                // one of the two lists.
                items.addAll(events); events.clear(); 
                synchronized(mLock){
                    String prefixString = prefix.toString().toLowerCase();
                    System.out.println("The prefix string is : " + prefixString);

                    for (CalEvent item : items) {
                        String itemName = item.getTitle().toString().toLowerCase();
                        // Matching is a case-insensitive substring test: the query "art" matches
                        // the title "Smart Start".
                        if(itemName.contains(prefixString)){
                        	System.out.println(itemName); 
                        	count++;
                        	events.add(item);
                        }
                        else textfiltered.add(item);
                        System.out.println("Textfiltered is : " + textfiltered.size() + " and Events is :" + events.size());                              
                    }   
                    items.clear();
                    System.out.println("The count of similiar strings is :" + count + " and the count of values in events is: "  + events.size());  
                    results.values = events;
                    results.count = events.size();
                } 
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {        	 
        	synchronized(mLock){
        		ArrayList<CalEvent> localItems = new ArrayList<CalEvent>();
        		// `results.values` is the `events` list itself, so it is copied before
        		// `events.clear()`. Clearing first would empty the source and leave the view
        		// blank.
        		localItems.addAll((ArrayList<CalEvent>) results.values);
	            events.clear();
	            int l = localItems.size();
	    	    for(int i = 0; i< l; i++){
	    	    	events.add(localItems.get(i));
	    	    }
        	}
            // Called outside the lock, after `events` holds the final rows.
            notifyDataSetChanged();  
        }
    }
   
}
