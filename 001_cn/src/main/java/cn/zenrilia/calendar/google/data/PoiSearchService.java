/*
 * Turns a place-search response into a LocationListBean. searchPois sends the request through the
 * shared NetworkManager and hands the body to parsePois. The list can start with up to two
 * name-only entries, for the city and the district, followed by one entry per POI with name,
 * address and coordinates. A parse failure stops the work and returns whatever was collected so
 * far.
 */
package cn.zenrilia.calendar.google.data;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.LocationListBean;
import cn.zenrilia.calendar.google.bean.LocationBean;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiSearchService extends BaseProvider {
    public PoiSearchService(Context context) {
        super(context);
    }

    /**
     * Network exceptions reach the caller; only parsing failures are absorbed, inside parsePois.
     */
    public LocationListBean searchPois(Handler handler, String url, Hashtable<String, String> params) throws Exception {
        return parsePois(NetworkManager.getInstance().request(url, params));
    }

    /**
     * Never returns null. A missing "data" object yields an empty list, and a JSON, index or
     * number error ends the loop but keeps the entries already added.
     */
    public LocationListBean parsePois(String json) {
        LocationListBean locations = new LocationListBean();
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                return locations;
            }
            // optInt gives 0 when "total" is absent, and total is taken as sent, so it need not
            // match the number of entries added below.
            locations.total = data.optInt("total");
            if (data.has("cityname") && !TextUtils.isEmpty(data.optString("cityname"))) {
                LocationBean cityItem = new LocationBean();
                cityItem.name = data.optString("cityname");
                locations.locations.add(cityItem);
            }
            if (data.has("adname") && !TextUtils.isEmpty(data.optString("adname"))) {
                LocationBean districtItem = new LocationBean();
                districtItem.name = data.optString("adname");
                locations.locations.add(districtItem);
            }
            JSONArray pois = data.optJSONArray("pois");
            if (pois == null) {
                return locations;
            }
            int size = pois.length();
            for (int i = 0; i < size; i++) {
                LocationBean location = new LocationBean();
                JSONObject poi = (JSONObject) pois.get(i);
                // getString throws when name or address is missing, which stops the whole loop,
                // not just this entry.
                location.name = poi.getString("name");
                location.address = poi.getString("address");
                // "location" is given as "longitude,latitude"
                String[] lnglat = TextUtils.split(poi.optString("location"), ",");
                // For "116.4,39.9" the split gives ["116.4", "39.9"], so latitude 39.9 comes from
                // index 1 and longitude 116.4 from index 0; a value without a comma throws
                // IndexOutOfBoundsException, which the catch below absorbs.
                location.latitude = Double.valueOf(lnglat[1]);
                location.longitude = Double.valueOf(lnglat[0]);
                ViewUtils.log(location.toString());
                locations.locations.add(location);
            }
        } catch (JSONException | IndexOutOfBoundsException | NumberFormatException e) {
            e.printStackTrace();
        }
        return locations;
    }
}
