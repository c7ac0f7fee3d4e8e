/*
 * Parses a skin's widget settings XML with SAX into one WidgetLayout per widget_setting element,
 * then chooses the layout that best fits the screen. startElement records the information
 * attributes and collects text and picture elements into the current layout. endElement stamps the
 * information values onto that layout and stores it. findBestSetting is meant to be called after
 * parsing has completed.
 */
package cn.zenrilia.calendar.google.settings.skin;

import cn.zenrilia.calendar.google.widget.render.ImageElement;
import cn.zenrilia.calendar.google.widget.render.TextElement;
import cn.zenrilia.calendar.google.widget.render.WidgetLayout;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class SkinConfigParser extends DefaultHandler {
  /**
   * Completed layouts in document order; findBestSetting searches them.
   */
  private ArrayList<WidgetLayout> widgetSettings = new ArrayList<WidgetLayout>();
  private WidgetLayout currentSetting = null;

  /**
   * Values from the information element, copied onto each layout when its widget_setting closes,
   * so information must come before those closing tags to apply.
   */
  public String skinName = "";
  public String author = "";
  public String description = "";
  public String version = "";
  public String versionCode = "";

  /**
   * Only screenWidth affects the size estimate in startElement; both values feed anchorDistance.
   */
  private int screenWidth = 0;
  private int screenHeight = 0;

  public SkinConfigParser(int screenWidth, int screenHeight) {
    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;
  }

  /**
   * Returns at once on a distance of 0. Otherwise it keeps the first layout with the smallest
   * distance, because ties use a strict comparison. With no widget_setting parsed, get(0) throws
   * IndexOutOfBoundsException.
   */
  public WidgetLayout findBestSetting() {
    int targetIndex = 0;
    int targetDis = Integer.MAX_VALUE;
    for (int i = 0; i < widgetSettings.size(); i++) {
      int dis = widgetSettings.get(i).anchorDistance(screenWidth, screenHeight);
      if (dis == 0) {
        return widgetSettings.get(i);
      } else if (dis < targetDis) {
        targetIndex = i;
        targetDis = dis;
      }
    }
    return widgetSettings.get(targetIndex);
  }

  /**
   * Element text content is ignored; all data comes from attributes.
   */
  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    super.characters(ch, start, length);
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    if (localName.equals("widget_setting")) {
      currentSetting.font = skinName;
      currentSetting.style = author;
      currentSetting.label = description;
      currentSetting.color = version;
      // A versionCode of "12" gives 12. A missing or non-numeric value makes parseInt throw, and
      // priority becomes Integer.MAX_VALUE.
      try {
        currentSetting.priority = Integer.parseInt(versionCode);
      } catch (Exception e) {
        currentSetting.priority = Integer.MAX_VALUE;
      }
      widgetSettings.add(currentSetting);
    }
    super.endElement(uri, localName, qName);
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    if (localName.equals("information")) {
      skinName = attributes.getValue("name");
      author = attributes.getValue("author");
      description = attributes.getValue("description");
      version = attributes.getValue("version");
      versionCode = attributes.getValue("versionCode");
    } else if (localName.equals("widget_setting")) {
      currentSetting = new WidgetLayout();
      currentSetting.anchor = attributes.getValue("resolution");
      currentSetting.name = attributes.getValue("widget_type");
    } else if (localName.equals("text")) {
      TextElement element = new TextElement();
      element.text = attributes.getValue("key");
      element.xPos = attributes.getValue("x");
      element.yPos = attributes.getValue("y");
      element.textSize = attributes.getValue("size");
      element.colorHex = attributes.getValue("color");
      element.align = attributes.getValue("align");

      element.shadowEnabled = attributes.getValue("shadow");
      element.shadowRadius = attributes.getValue("shadowSize");
      element.shadowColorHex = attributes.getValue("shadowColor");
      element.shadowDx = attributes.getValue("shadowOffsetX");
      element.shadowDy = attributes.getValue("shadowOffsetY");

      currentSetting.texts.add(element);
    } else if (localName.equals("picture")) {
      ImageElement element = new ImageElement();
      element.type = attributes.getValue("key");
      element.x = attributes.getValue("x");
      element.y = attributes.getValue("y");
      element.width = attributes.getValue("width");
      element.height = attributes.getValue("height");
      element.imagePath = attributes.getValue("path");

      // The background picture is inserted at index 0 so it precedes all other pictures in the
      // list.
      if (element.type.equals("eBg")) {
        currentSetting.images.add(0, element);
      } else {
        currentSetting.images.add(element);
      }

      // The widget's size is estimated as picture width plus twice the absolute x offset, and
      // picture height plus y. Example: screenWidth 1080 with a background 1000 wide at x 20 gives
      // 1040; that is within 40 of the screen versus 1080 for a width still at 0, so it is taken.
      if (element.type.equals("eBg")) {
        int width = element.getWidth() + Math.abs(element.getX() * 2);
        // Background pictures win ties (<=); the eNow_weather check below needs to be strictly
        // closer.
        if (Math.abs(screenWidth - width) <= Math.abs(screenWidth - currentSetting.width)) {
          currentSetting.width = width;
          currentSetting.height = element.getHeight() + element.getY();
        }
      } else if (element.type.equals("eNow_weather")) {
        int width = element.getWidth() + Math.abs(element.getX() * 2);
        if (Math.abs(screenWidth - width) < Math.abs(screenWidth - currentSetting.width)) {
          currentSetting.width = width;
          currentSetting.height = element.getHeight() + element.getY();
        }
      } else if (currentSetting.width == 0 || currentSetting.height == 0) {
        currentSetting.width = element.getWidth() + Math.abs(element.getX() * 2);
        currentSetting.height = element.getHeight() + element.getY();
      }
    }
    super.startElement(uri, localName, qName, attributes);
  }
}
