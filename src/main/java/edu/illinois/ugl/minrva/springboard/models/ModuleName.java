package edu.illinois.ugl.minrva.springboard.models;

public class ModuleName {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
