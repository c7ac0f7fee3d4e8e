// Part of the stand-in for the app's servers (see AppServer): the paths of community posts, comments, praise, follows, messages, favourites, wishes, sky lanterns, feedback, sharing, blessings, albums.
package server;

final class CommunityRoutes {
    private CommunityRoutes() {
    }

    static void register(AppServer.Routes routes, Store store) {
    }
}
