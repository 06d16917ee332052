package edu.illinois.ugl.minrva.catalog.models;

/**
 * One record of a catalog list: a search result, a best seller or a new title. locLabel and
 * locCode name the library that holds it.
 */
public class Book {

    private String bibId;
    private String title;
    private String author;
    private String format;
    private String locLabel;
    private String locCode;
    private String thumbnail;

    public String getBibId() {
        return bibId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getFormat() {
        return format;
    }

    public String getLocLabel() {
        return locLabel;
    }

    public String getLocCode() {
        return locCode;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
