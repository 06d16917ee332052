/* STAND-IN library service (see LibraryServer): the routes of the app's wayfinder screens. */
package stubserver;

class WayfinderRoutes {

    static void register(LibraryServer server) {
    }
}
