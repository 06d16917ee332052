package edu.illinois.ugl.minrva.favorites.models;

/** One of the account's favorite records, as the favorites list answers it. */
public class Favorite {

    private String bibId;
    private String title;
    private String author;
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

    public String getThumbnail() {
        return thumbnail;
    }
}
