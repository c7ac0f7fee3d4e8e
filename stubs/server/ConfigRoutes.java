// Part of the stand-in for the app's servers (see AppServer): the paths of the app's start-up
// configuration (settings/ab), the holiday file and the update check. The configuration and the
// holidays come from stubs/server/data/; the update check answers a newer version only when
// data/update.json names one, else the asking app's own version.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.AccountRoutes.text;

final class ConfigRoutes {
    private ConfigRoutes() {
    }

    static void register(AppServer.Routes routes) {
        routes.add("/peacock/api/{}/v1/settings/ab", ConfigRoutes::settings)
                .add("/apis/holiday-in-law.json", r -> Answer.json(Store.data("holidays.json")))
                .add("/api/ckver", ConfigRoutes::update);
    }

    private static Answer settings(Request request) {
        JsonObject data = Store.data("settings_ab.json").getAsJsonObject();
        JsonObject server = new JsonObject();
        server.addProperty("server_time", System.currentTimeMillis());
        data.add("dynamic_server_config", server);
        // The app downloads the holiday file again when this changes.
        JsonObject holiday = new JsonObject();
        holiday.addProperty("refresh_time", text(Store.data("holidays.json").getAsJsonObject(), "update"));
        data.add("holiday", holiday);
        return Answer.ok(data);
    }

    private static Answer update(Request request) {
        JsonElement data = Store.data("update.json");
        JsonObject release = data == null ? new JsonObject() : data.getAsJsonObject();
        if (!release.has("vc")) {
            release.addProperty("vc", request.param("ver_code"));
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><resp><status>1000</status>");
        for (String field : new String[]{"vc", "vn", "vd", "url", "md5", "lv", "title"}) {
            xml.append('<').append(field).append('>').append(escape(text(release, field))).append("</").append(field).append('>');
        }
        return Answer.text("text/xml; charset=utf-8", xml.append("</resp>").toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
