/*
 * Holds a bib id and call number; TSScanner's barcode lookup receives these as an array and passes
 * on only the first element's values. Both default to empty strings.
 */
package edu.illinois.ugl.minrva.topic_space.models;

public class TSScannerModel {
    private String bib;
    private String callNum;

    public TSScannerModel(String bib, String callNum) {
        this.bib = bib;
        this.callNum = callNum;
    }

    public TSScannerModel() {
        bib = "";
        callNum = "";
    }

    public String getBib() {
        return bib;
    }

    public void setBib(String bib) {
        this.bib = bib;
    }

    public String getCallNum() {
        return callNum;
    }

    public void setCallNum(String callNum) {
        this.callNum = callNum;
    }
}
