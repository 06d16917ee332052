/*
 * Holds one citation as a single string that can be read and replaced.
 */
package edu.illinois.ugl.minrva.cite.models;

public class Citation {
    private String citation;

    public Citation(){
    }

    public Citation(String citation){
        this.citation = citation;
    }

    public String getCitation() {
        return citation;
    }

    public void setCitation(String citation) {
        this.citation = citation;
    }
}
