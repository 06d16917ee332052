/*
 * Holds one start-dialog message as plain data: its title, body, image, the texts of two response
 * buttons, a version range, a date range, an active flag, a message type and an id. The class only
 * stores and returns values through its constructors, getters and setters. It does not check,
 * parse or compare any of them, so versions and dates stay as whatever strings were given. The
 * no-argument constructor fills every field with a placeholder value, so an instance never holds
 * null unless a caller passes one in.
 */
package edu.illinois.ugl.minrva.core.start_dialog.models;

public class BoxModel {

    /**
     * Fields are package-private, so classes in this package can read and write them directly
     * without going through the accessors.
     */
    String title;
    String body;
    String image;
    String negative_response_text;
    String positive_response_text;
    String lower_version;
    String upper_version;
    String start_date;
    String end_date;
    /**
     * A boxed Boolean, so it can be null when the full constructor or setActive receives null.
     */
    Boolean active;
    int message_type;
    /**
     * A double rather than an integer type, so ids compared by callers follow floating-point
     * equality.
     */
    double id_num;

    /**
     * Stores every argument as given, with no null or range checks. Passing a null String here
     * leaves that field null, unlike the default constructor.
     */
    public BoxModel(String title, String body, String image, String negative_response_text, String positive_response_text,
                    String lower_version, String upper_version, String start_date, String end_date, Boolean active, int message_type,
                    double id_num){
        this.title = title;
        this.body = body;
        this.image = image;
        this.negative_response_text = negative_response_text;
        this.positive_response_text = positive_response_text;
        this.lower_version = lower_version;
        this.upper_version = upper_version;
        this.start_date = start_date;
        this.end_date = end_date;
        this.active = active;
        this.message_type = message_type;
        this.id_num = id_num;
    }

    /**
     * Placeholder state: all strings empty, inactive, and -1 for both message_type and id_num,
     * which a caller can test to tell an unfilled box from a loaded one.
     */
    public BoxModel(){
        this.title = "";
        this.body = "";
        this.image = "";
        this.negative_response_text = "";
        this.positive_response_text = "";
        this.lower_version = "";
        this.upper_version = "";
        this.start_date = "";
        this.end_date = "";
        this.active = false;
        this.message_type = -1;
        this.id_num = -1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNegative_response_text() {
        return negative_response_text;
    }

    public String getPositive_response_text() {
        return positive_response_text;
    }

    public void setPositive_response_text(String positive_response_text) {
        this.positive_response_text = positive_response_text;
    }

    public String getLower_version() {
        return lower_version;
    }

    public void setLower_version(String lower_version) {
        this.lower_version = lower_version;
    }

    public String getUpper_version() {
        return upper_version;
    }

    public void setUpper_version(String upper_version) {
        this.upper_version = upper_version;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    /**
     * Returns the boxed value, so unboxing it to a primitive boolean throws NullPointerException
     * if null was stored.
     */
    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public double getId_num() {
        return id_num;
    }

    public void setId_num(double id_num) {
        this.id_num = id_num;
    }
}
