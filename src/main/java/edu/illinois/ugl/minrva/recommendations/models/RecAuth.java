package edu.illinois.ugl.minrva.recommendations.models;

/**
 * The answer to the recommendations authorization check: "Authorized" once the account has
 * joined.
 */
public class RecAuth {

    private String message;

    public String getMessage() {
        return message;
    }
}
