package edu.illinois.ugl.minrva.wayfinder.alogrithm;

import org.apache.commons.math3.fitting.leastsquares.LeastSquaresOptimizer;

/** Solves a TrilaterationFunction for the user's position (the trilateration library's solver). */
public class NonLinearLeastSquaresSolver extends com.lemmingapex.trilateration.NonLinearLeastSquaresSolver {

    public NonLinearLeastSquaresSolver(TrilaterationFunction function, LeastSquaresOptimizer optimizer) {
        super(function, optimizer);
    }
}
