/*
 * Holds one bib string, which the constructor or the setter sets and the getter returns unchanged.
 */
package edu.illinois.ugl.minrva.scanner.models;

public class Model {

    private String bib;

    public Model(){}

    public Model(String bib){
        this.bib = bib;
    }

    public String getBib(){
        return this.bib;
    }

    public void setBib(String bib){
        this.bib = bib;
    }
}
