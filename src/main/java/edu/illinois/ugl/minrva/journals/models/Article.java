/*
 * Holds one article's identifier, title, author list and journal title as mutable fields, with an
 * empty constructor, a full constructor and a getter and setter for each field.
 */
package edu.illinois.ugl.minrva.journals.models;

public class Article {

    private String ui;
    private String title;
    private String authors[];
    private String jtitle;

    public Article () {
        this.ui = "";
        this.title = "";
        // Unlike the three string fields, which start empty, the author array starts null, so
        // callers must check it before reading its length or entries.
        this.authors = null;
        this.jtitle = "";
    }

    public Article(String ui, String title, String[] authors, String jtitle) {
        this.ui = ui;
        this.title = title;
        this.authors = authors;
        this.jtitle = jtitle;
    }



    public String getUi() {
        return ui;
    }

    public void setUi(String ui) {
        this.ui = ui;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getAuthors() {
        return authors;
    }

    public void setAuthors(String[] authors) {
        this.authors = authors;
    }

    public String getJtitle() {
        return jtitle;
    }

    public void setJtitle(String jtitle) {
        this.jtitle = jtitle;
    }
}
