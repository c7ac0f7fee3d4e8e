// Part of the stand-in for the app's servers (see AppServer): the paths of weather and city search, calendar-tab cards, almanac lists, daily fortune, horoscopes and star-sign pairing.
package server;

final class WeatherRoutes {
    private WeatherRoutes() {
    }

    static void register(AppServer.Routes routes, Store store) {
    }
}
