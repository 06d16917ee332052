package edu.illinois.ugl.minrva.fines.models;

/** The bills one institution holds against the account; the arrays run in step. */
public class Fine {

    private String institution;
    private String[] dates;
    private String[] titles;
    private String[] types;
    private String[] amounts;

    public String getInstitution() {
        return institution;
    }

    public String[] getDates() {
        return dates;
    }

    public String[] getTitles() {
        return titles;
    }

    public String[] getTypes() {
        return types;
    }

    public String[] getAmounts() {
        return amounts;
    }
}
