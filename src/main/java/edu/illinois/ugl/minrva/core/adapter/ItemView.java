package edu.illinois.ugl.minrva.core.adapter;

/** The value shown in the view of a row that has the given id. */
public class ItemView {

    public Object value;
    int id;

    public ItemView(Object value, int id) {
        this.value = value;
        this.id = id;
    }

    public Object getValue() {
        return value;
    }

    public int getId() {
        return id;
    }
}
