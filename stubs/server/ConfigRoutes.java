// Part of the stand-in for the app's servers (see AppServer): the paths of the app's start-up
// configuration (settings/ab), the holiday file and the update check. The configuration and the
// holidays come from stubs/server/data/; the update check answers the release of data/update.json
// (its package in data/files, served at /api/files/) when it is newer than the asking app's
// version, else that version.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import static server.AccountRoutes.text;

final class ConfigRoutes {
    private ConfigRoutes() {
    }

    static void register(AppServer.Routes routes) {
        routes.add("/peacock/api/{}/v1/settings/ab", ConfigRoutes::settings)
                .add("/apis/holiday-in-law.json", r -> Answer.json(Store.data("holidays.json")))
                .add("/api/ckver", ConfigRoutes::update)
                .add("/api/files/{}", ConfigRoutes::apk);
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
        // The legal rules name the channels whose switches they close; the app reads them as a string.
        JsonObject legal = data.getAsJsonObject("zhwnl_legal_config");
        legal.addProperty("temp_json", legal.get("temp_json").toString());
        return Answer.ok(data);
    }

    /** The release of data/update.json when it is newer than the asking app's version, else that version. */
    private static Answer update(Request request) throws IOException {
        JsonElement data = Store.data("update.json");
        JsonObject release = data == null ? new JsonObject() : data.getAsJsonObject().deepCopy();
        if (!release.has("vc") || release.get("vc").getAsInt() <= request.intParam("ver_code", 0)) {
            release = new JsonObject();
            release.addProperty("vc", request.param("ver_code"));
        } else {
            byte[] apk = Files.readAllBytes(Store.DATA.resolve("files").resolve(text(release, "file")));
            release.addProperty("url", request.base + "/api/files/" + text(release, "file"));
            release.addProperty("md5", md5(apk));
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><resp><status>1000</status>");
        for (String field : new String[]{"vc", "vn", "vd", "url", "md5", "lv", "title"}) {
            xml.append('<').append(field).append('>').append(escape(text(release, field))).append("</").append(field).append('>');
        }
        return Answer.text("text/xml; charset=utf-8", xml.append("</resp>").toString());
    }

    /** The release's package, as named in data/update.json. */
    private static Answer apk(Request request) throws IOException {
        JsonElement data = Store.data("update.json");
        if (data == null || !text(data.getAsJsonObject(), "file").equals(request.segment(0))) {
            return Answer.notFound();
        }
        return new Answer(200, "application/vnd.android.package-archive",
                Files.readAllBytes(Store.DATA.resolve("files").resolve(request.segment(0))));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
