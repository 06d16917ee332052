/*
 * Carries read-only fields with getters and no setters. Its field names match the JSON keys when
 * Gson binds it, as HTTP does for model classes.
 */
package edu.illinois.ugl.minrva.checked_out.models;

/** One item checked out to the account; renew_val renews it. */
public class Book {

    private String title_field;
    private String due_date;
    private String institution;
    private String status;
    private String renew_val;

    public String getTitle_field() {
        return title_field;
    }

    public String getDue_date() {
        return due_date;
    }

    public String getInstitution() {
        return institution;
    }

    public String getStatus() {
        return status;
    }

    public String getRenew_val() {
        return renew_val;
    }
}
