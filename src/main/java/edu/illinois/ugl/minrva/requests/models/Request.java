package edu.illinois.ugl.minrva.requests.models;

/** One requested item (a hold) of the account; cancel_val cancels it. */
public class Request {

    private String title_field;
    private String institution;
    private String location;
    private String status;
    private String cancel_val;

    public String getTitle_field() {
        return title_field;
    }

    public String getInstitution() {
        return institution;
    }

    public String getLocation() {
        return location;
    }

    public String getStatus() {
        return status;
    }

    public String getCancel_val() {
        return cancel_val;
    }
}
