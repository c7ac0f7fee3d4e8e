// Part of the stand-in for the app's servers (see AppServer): the paths of fortune, health, knowledge articles, reading centre, night talk, dreams, content feeds, skins.
package server;

final class ContentRoutes {
    private ContentRoutes() {
    }

    static void register(AppServer.Routes routes, Store store) {
    }
}
