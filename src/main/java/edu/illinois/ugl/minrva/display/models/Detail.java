/*
 * Read-only holder for one record's display data: text fields such as title, byline, format and
 * summary, plus string arrays for ebook sources and links and for locations, statuses and call
 * numbers. Nothing in the class assigns a field, so each getter returns null until the object is
 * filled from outside.
 */
package edu.illinois.ugl.minrva.display.models;

public class Detail {

    private String thumbnail;
    private String title;
    private String byline;
    private String library;
    private String published;
    private String format;
    private String summary;
    /**
     * The array getters hand back the stored array itself, so a caller that changes an element
     * changes what every later read sees.
     */
    private String[] ebookSource;
    private String[] ebookLink;
    private String[] locations;
    private String[] statuses;
    private String[] callnums;

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getByline() {
        return byline;
    }

    public String getLibrary() {
        return library;
    }

    public String getPublished() {
        return published;
    }

    public String getFormat() {
        return format;
    }

    public String getSummary() {
        return summary;
    }

    public String[] getEbookSource() {
        return ebookSource;
    }

    public String[] getEbookLink() {
        return ebookLink;
    }

    public String[] getLocations() {
        return locations;
    }

    public String[] getStatuses() {
        return statuses;
    }

    public String[] getCallnums() {
        return callnums;
    }
}
