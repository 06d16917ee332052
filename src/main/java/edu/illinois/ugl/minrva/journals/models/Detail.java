/*
 * Read-only record of one journal article's full details: its titles, links, authors, publication
 * data, subjects, identifiers and source database. Nothing in the class assigns a field, so every
 * getter returns null until the object is filled from outside.
 */
package edu.illinois.ugl.minrva.journals.models;

/**
 * The full record of one journal article, as the article detail service answers it.
 */
public class Detail {

    private String title;
    private String pdflink;
    private String plink;
    /**
     * The authors and subjs getters return the stored arrays themselves, not copies.
     */
    private String[] authors;
    private String jtitle;
    private String date;
    private String vol;
    private String issue;
    /**
     * Pages are held as strings, so any page-range arithmetic must parse spage and epage first.
     */
    private String spage;
    private String epage;
    private String[] subjs;
    private String abst;
    private String issn;
    private String doi;
    private String ui;
    private String db;

    public String getTitle() {
        return title;
    }

    public String getPdflink() {
        return pdflink;
    }

    public String getPlink() {
        return plink;
    }

    public String[] getAuthors() {
        return authors;
    }

    public String getJtitle() {
        return jtitle;
    }

    public String getDate() {
        return date;
    }

    public String getVol() {
        return vol;
    }

    public String getIssue() {
        return issue;
    }

    public String getSpage() {
        return spage;
    }

    public String getEpage() {
        return epage;
    }

    public String[] getSubjs() {
        return subjs;
    }

    public String getAbst() {
        return abst;
    }

    public String getIssn() {
        return issn;
    }

    public String getDoi() {
        return doi;
    }

    public String getUi() {
        return ui;
    }

    public String getDb() {
        return db;
    }
}
