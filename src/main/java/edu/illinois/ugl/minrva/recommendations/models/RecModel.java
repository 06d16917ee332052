package edu.illinois.ugl.minrva.recommendations.models;

/**
 * One recommended record. Author, pubYear, location and format are "" rather than null when
 * absent.
 */
public class RecModel {

    private String title;
    private String thumbnail;
    private String author;
    private String pubYear;
    private String location;
    private String format;
    private String bibId;

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getAuthor() {
        return author;
    }

    public String getPubYear() {
        return pubYear;
    }

    public String getLocation() {
        return location;
    }

    public String getFormat() {
        return format;
    }

    public String getBibId() {
        return bibId;
    }
}
