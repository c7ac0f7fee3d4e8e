/*
 * Fetches the latest version info from the update endpoint and parses the XML reply into an
 * UpdateResult. requestUpdateInfo builds fixed parameters, the package name and the common
 * parameters, sends the request through NetworkManager and feeds the body to a SAX parser with
 * UpdateXmlHandler. getResult then returns what was parsed.
 */
package cn.zenrilia.calendar.google.update;

import android.content.Context;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.SAXParserFactory;

public class UpdateInfo {
    /**
     * Starts as a default result with version code 0, which stays if the request or the parse
     * throws.
     */
    private UpdateResult result = new UpdateResult();

    public UpdateResult getResult() {
        return this.result;
    }

    public void requestUpdateInfo(Context context, String packageName) {
        Hashtable<String, String> ht = new Hashtable<>();
        ht.put("epid", "YOUR_EPID");
        ht.put("pkg", packageName);
        ht.put("dev", "android_phone");
        ht.put("app_key", "YOUR_APP_KEY");
        NetworkManager.addCommonParams(ApplicationManager.appContext, ht);
        NetworkManager nm = NetworkManager.getInstance();
        UpdateXmlHandler updateXmlHandler = new UpdateXmlHandler();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // The handler matches elements by their local name, which a parser fills in only when it
        // is namespace aware.
        factory.setNamespaceAware(true);
        //请求更新信息，返回xml数据
        InputStream is = null;
        try {
            // Any exception from the request or the parse is printed, leaving the previous result
            // in place.
            String content = nm.request(ApiUrls.UPDATE_URL, ht);
            is = new ByteArrayInputStream(content.getBytes());
            factory.newSAXParser().parse(is, updateXmlHandler);
            // Replaced only after the whole document has parsed without an exception.
            this.result = updateXmlHandler.getResult();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {
            }
        }

    }
}
