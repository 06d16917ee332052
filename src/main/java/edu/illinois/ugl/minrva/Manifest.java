/*
 * Exposes this app's package-scoped messaging permission name as a nested string constant.
 */
package edu.illinois.ugl.minrva;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "edu.illinois.ugl.minrva.permission.C2D_MESSAGE";
    }
}
