package edu.illinois.ugl.minrva.wayfinder.models;

/**
 * The floor as a grid of 2.5 m cells, 55 m a side: '.' is walkable, '#' a wall or a shelf. The
 * shelves are those of the floor map the library serves.
 */
public class GridMap {

    public static final double CELL = 2.5;

    private static final String[] ROWS = {
            "######################",
            "#....................#",
            "#....................#",
            "#..#######..#######..#",
            "#....................#",
            "#....................#",
            "#..#######..#######..#",
            "#....................#",
            "#....................#",
            "#..#######..#######..#",
            "#....................#",
            "#....................#",
            "#..#######..#######..#",
            "#....................#",
            "#....................#",
            "#..#######..#######..#",
            "#....................#",
            "#....................#",
            "#..#######..#######..#",
            "#....................#",
            "#....................#",
            "######################",
    };

    /** True when (x, y), in metres, lies in a walkable cell. */
    public boolean isInLegalCell(double x, double y) {
        int col = (int) Math.floor(x / CELL), row = (int) Math.floor(y / CELL);
        return row >= 0 && row < ROWS.length && col >= 0 && col < ROWS[row].length()
                && ROWS[row].charAt(col) == '.';
    }

    /** The centre of the walkable cell nearest to (x, y). */
    public double[] getClosestLegalCoords(double x, double y) {
        double[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int row = 0; row < ROWS.length; row++) {
            for (int col = 0; col < ROWS[row].length(); col++) {
                if (ROWS[row].charAt(col) != '.') continue;
                double cx = (col + 0.5) * CELL, cy = (row + 0.5) * CELL;
                double distance = Math.hypot(cx - x, cy - y);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new double[]{cx, cy};
                }
            }
        }
        return best;
    }
}
