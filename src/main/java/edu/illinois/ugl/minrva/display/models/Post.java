/*
 * Holds one record of an item being viewed: a bib ID, a date string and a numeric view time, read
 * and written through a Firebase Realtime Database. Firebase fills it through the no-argument
 * constructor and the getters and setters. toMap offers the same three values under its own keys
 * for map-based writes.
 */
package edu.illinois.ugl.minrva.display.models;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys in a database snapshot that match no property of this class are skipped when it is read
 * back.
 */
@IgnoreExtraProperties
public class Post {

    public String bibID;
    public String dateViewed;
    public double timeViewed = 0;

    // Default constructor required for calls to DataSnapshot.getValue(Post.class)
    public Post() {
        // Empty strings and zero keep the fields non-null when a snapshot lacks a value.
        bibID = "";
        dateViewed = "";
        timeViewed = 0;
    }

    public Post(String bibID, String dateViewed, double timeViewed) {
        this.bibID = bibID;
        this.dateViewed = dateViewed;
        this.timeViewed = timeViewed;
    }

    /**
     * Excluded so that Firebase does not treat toMap as a property of the object.
     */
    @Exclude
    public Map<String, Object> toMap() {
        // The keys here, such as "Date Viewed", differ from the field names, so any code reading
        // this map must use these exact strings.
        HashMap<String, Object> result = new HashMap<>();
        result.put("BibID", bibID);
        result.put("Date Viewed", dateViewed);
        result.put("Time Viewed", timeViewed);
        return result;
    }

    public String getBibID(){
        return this.bibID;
    }

    public void setBibID(String bibID){
        this.bibID = bibID;
    }

    public String getDateViewed(){
        return this.dateViewed;
    }

    public void setDateViewed(String dateViewed){
        this.dateViewed = dateViewed;
    }
    public double getTimeViewed(){
        return this.timeViewed;
    }

    public void setTimeViewed(double timeViewed){
        this.timeViewed = timeViewed;
    }
}
