package edu.illinois.ugl.minrva.blocks.models;

/** One block on the account: the institution that set it, why, and since when. */
public class Block {

    private String institution;
    private String reason;
    private String date;

    public String getInstitution() {
        return institution;
    }

    public String getReason() {
        return reason;
    }

    public String getDate() {
        return date;
    }
}
