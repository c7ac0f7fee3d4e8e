package cn.zenrilia.calendar.google.settings.skin;

import android.content.Context;

import cn.zenrilia.calendar.google.widget.render.WidgetLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import app.core.log.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Reads the widgetSettings.xml of one skin folder and picks the layout that fits the screen best.
 */
public class WidgetSettingsLoader {
    private final String skinPath;
    private final int screenWidth;
    private final int screenHeight;

    /**
     * @param context  the caller's context; the file is read by path alone
     * @param skinPath the skin folder, with a trailing slash
     */
    public WidgetSettingsLoader(Context context, String skinPath, int screenWidth, int screenHeight) {
        this.skinPath = skinPath;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * Returns null when the file is missing, can't be parsed or holds no widget_setting.
     */
    public WidgetLayout loadSettings() {
        File file = new File(skinPath + "widgetSettings.xml");
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            SkinConfigParser parser = new SkinConfigParser(screenWidth, screenHeight);
            reader.setContentHandler(parser);
            reader.parse(new InputSource(in));
            return parser.findBestSetting();
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
