/*
 * Holds a success value and a message, each with a getter and setter; success is text, not a
 * boolean.
 */
package edu.illinois.ugl.minrva.core.account.models;

public class Auth {

    private String success;
    private String message;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
