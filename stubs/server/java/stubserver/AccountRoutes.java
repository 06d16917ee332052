/* STAND-IN library service (see LibraryServer): the routes of the app's account screens. */
package stubserver;

class AccountRoutes {

    static void register(LibraryServer server) {
    }
}
