package edu.illinois.ugl.minrva.topic_space.models;

/**
 * Where a book's start shelf stands: x and y on the floor map named map_name, and the shelf
 * number.
 */
public class MapData {
    private String x;
    private String y;
    private String map_name;
    private String shelf_number;

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getMap_name() {
        return map_name;
    }

    public String getShelf_number() {
        return shelf_number;
    }
}
