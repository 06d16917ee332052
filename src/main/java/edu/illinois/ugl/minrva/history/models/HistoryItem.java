/*
 * Holds one history entry. The no-argument constructor fills every field with an empty string or a
 * new Location, so History.add has a non-null id and location to compare.
 */
package edu.illinois.ugl.minrva.history.models;

import edu.illinois.ugl.minrva.location.models.Location;

public class HistoryItem {
    public String id;
    public String thumbnail;
    public String title;
    public Location location;

    public HistoryItem(){
        id = "";
        thumbnail = "";
        title = "";
        location = new Location();
    }

    public HistoryItem(String id, String thumbnail, String title, Location location){
        this.id = id;
        this.thumbnail = thumbnail;
        this.title = title;
        this.location = location;
    }
}
