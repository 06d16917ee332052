/* STAND-IN library service (see LibraryServer): the routes of the app's discovery screens. */
package stubserver;

class DiscoveryRoutes {

    static void register(LibraryServer server) {
    }
}
