/* STAND-IN for the error type of the vendored Facebook SDK (see Facebook.java); Favorites only names it. */
package edu.illinois.ugl.minrva.favorites.facebook;

public class FacebookError extends RuntimeException {
}
