package edu.illinois.ugl.minrva.core.adapter;

import java.util.ArrayList;

/** One row of a list: its layout, the data behind it and the values of its views. */
public class ListItem extends ArrayList<ItemView> {

    public Object data;
    public int id;
    public boolean enabled;

    public ListItem(Object data, int id, boolean enabled) {
        this.data = data;
        this.id = id;
        this.enabled = enabled;
    }
}
