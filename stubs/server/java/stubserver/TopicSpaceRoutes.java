/* STAND-IN library service (see LibraryServer): the routes of the app's topicspace screens. */
package stubserver;

class TopicSpaceRoutes {

    static void register(LibraryServer server) {
    }
}
