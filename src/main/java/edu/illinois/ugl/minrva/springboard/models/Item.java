package edu.illinois.ugl.minrva.springboard.models;

public class Item {

    private int id;
    private Class<?> cls;
    private String name;
    private int drawable;

    public Item(int id, Class<?> cls, String name, int drawable) {
        this.id = id;
        this.cls = cls;
        this.name = name;
        this.drawable = drawable;
    }

    public Class<?> getCls() {
        return cls;
    }

    public String getName() {
        return name;
    }

    public int getDrawable() {
        return drawable;
    }
}
