/*
 * Checks three steps of indoor positioning as plain Java, without Android: least-squares
 * trilateration of a point from beacon distances, PositionRefiner's choice of the three nearest
 * beacons, and GridMap's move of a point on a shelf onto a walkable cell.
 */
package edu.illinois.ugl.minrva.wayfinder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.commons.math3.fitting.leastsquares.LevenbergMarquardtOptimizer;
import org.junit.Test;

import java.util.List;

import edu.illinois.ugl.minrva.wayfinder.alogrithm.NonLinearLeastSquaresSolver;
import edu.illinois.ugl.minrva.wayfinder.alogrithm.PositionRefiner;
import edu.illinois.ugl.minrva.wayfinder.alogrithm.TrilaterationFunction;
import edu.illinois.ugl.minrva.wayfinder.models.GridMap;

/** The rules the indoor position rests on. */
public class PositioningRulesTest {

    @Test
    public void threeBeaconsAtKnownDistancesGiveTheTruePoint() {
        double[][] beacons = {{5, 5}, {27.5, 5}, {5, 27.5}};
        // Each distance is measured from (20, 12): the offsets are 15 and 7 to (5, 5), 7.5 and 7
        // to (27.5, 5), and 15 and 15.5 to (5, 27.5), so all three residuals are zero only at that
        // point.
        double[] distances = {Math.hypot(15, 7), Math.hypot(7.5, 7), Math.hypot(15, 15.5)};
        double[] point = new NonLinearLeastSquaresSolver(new TrilaterationFunction(beacons, distances),
                new LevenbergMarquardtOptimizer()).solve().getPoint().toArray();
        assertArrayEquals(new double[]{20, 12}, point, 0.01);
    }

    @Test
    public void refinerKeepsTheThreeClosestBeaconsNearestFirst() {
        PositionRefiner refiner = new PositionRefiner();
        List<PositionRefiner.MetaBeacon> closest = refiner.getThreeClosestBeacons(
                new double[]{12, 3, 7, 20}, new double[][]{{0, 12}, {0, 3}, {0, 7}, {0, 20}});
        // The 20 m beacon is dropped and the other three come back nearest first; the coordinates
        // follow the same order, so each stays paired with its distance.
        assertArrayEquals(new double[]{3, 7, 12}, refiner.metabeaconsToDistances(closest), 0);
        assertArrayEquals(new double[][]{{0, 3}, {0, 7}, {0, 12}}, refiner.metabeaconsToCoords(closest));
    }

    @Test
    public void gridMapSnapsAPointOnAShelfToTheNearestWalkableCell() {
        GridMap grid = new GridMap();
        assertTrue(grid.isInLegalCell(20, 27.5));
        // shelf 1 fills the cells from y 7.5 to 10; the aisle cell above it is nearer
        assertFalse(grid.isInLegalCell(16.25, 8));
        // Only y moves, from 8 to 6.25, onto the aisle row above the shelf.
        assertArrayEquals(new double[]{16.25, 6.25}, grid.getClosestLegalCoords(16.25, 8), 0);
    }
}
