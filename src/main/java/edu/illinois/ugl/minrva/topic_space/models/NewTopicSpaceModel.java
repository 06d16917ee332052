/*
 * Holds one catalog item in a topic-space group as ten strings, each with a getter and setter. The
 * full constructor takes values in field order and the no-argument one sets every field to an
 * empty string. ExpandableListAdapter reads title, thumbnail, author, pub_year, location and
 * format for a child row, and subject_area, bib_id and title from a group's first item for its
 * header.
 */
package edu.illinois.ugl.minrva.topic_space.models;

public class NewTopicSpaceModel {
    private String bib_id;
    private String call_num;
    private String location;
    private String title;
    private String thumbnail;
    private String author;
    private String format;
    /**
     * The publication year is kept as text and printed as given under "Pub. Date".
     */
    private String pub_year;
    private String subject_area;
    private String group_number;

    /**
     * Values are stored unchecked; the list adapter calls equalsIgnoreCase on location, author,
     * pub_year and format, so those must be non-null to display.
     */
    public NewTopicSpaceModel(String bib_id, String call_num, String location, String title,
                              String thumbnail, String author, String format, String pub_year,
                              String subject_area, String group_number) {
        this.bib_id = bib_id;
        this.call_num = call_num;
        this.location = location;
        this.title = title;
        this.thumbnail = thumbnail;
        this.author = author;
        this.format = format;
        this.pub_year = pub_year;
        this.subject_area = subject_area;
        this.group_number = group_number;
    }
    /**
     * Empty strings mean a fresh instance shows in the adapter with no detail lines and an empty
     * title, and as a first item its header reads "Range: " then "Includes: ... (more)".
     */
    public NewTopicSpaceModel() {
        bib_id = "";
        call_num = "";
        location = "";
        title = "";
        thumbnail = "";
        author = "";
        format = "";
        pub_year = "";
        subject_area = "";
        group_number = "";
    }

    public String getBib_id() {
        return bib_id;
    }
    public void setBib_id(String bib_id) {
        this.bib_id = bib_id;
    }
    public String getCall_num() {
        return call_num;
    }
    public void setCall_num(String call_num) {
        this.call_num = call_num;
    }
    public String getLocation() {
        return location;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getThumbnail() {
        return thumbnail;
    }
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
    public String getAuthor() {
        return author;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
    public String getFormat() {
        return format;
    }
    public void setFormat(String format) {
        this.format = format;
    }
    public String getPub_year() {
        return pub_year;
    }
    public void setPub_year(String pub_year) {
        this.pub_year = pub_year;
    }
    public String getSubject_area() {
        return subject_area;
    }
    public void setSubject_area(String subject_area) {
        this.subject_area = subject_area;
    }
    public String getGroup_number() {
        return group_number;
    }
    public void setGroup_number(String group_number) {
        this.group_number = group_number;
    }
}
