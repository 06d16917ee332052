/* STAND-IN library service (see LibraryServer): the routes of the app's core screens. */
package stubserver;

class CoreRoutes {

    static void register(LibraryServer server) {
    }
}
