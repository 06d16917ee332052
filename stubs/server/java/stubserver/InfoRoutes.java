/* STAND-IN library service (see LibraryServer): the routes of the app's info screens. */
package stubserver;

class InfoRoutes {

    static void register(LibraryServer server) {
    }
}
