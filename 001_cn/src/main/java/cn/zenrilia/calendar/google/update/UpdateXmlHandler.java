/*
 * SAX handler that turns the update XML into an UpdateResult by collecting element text and
 * assigning it when each known element ends. Matching uses the local name only, and unknown
 * elements just clear the collected text.
 */
package cn.zenrilia.calendar.google.update;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>
 * 解析xml
 */
class UpdateXmlHandler extends DefaultHandler {
    private UpdateResult result = new UpdateResult();
    /**
     * Collects text across characters callbacks, which may split one element's text into several
     * pieces.
     */
    private StringBuffer text = new StringBuffer();

    public UpdateResult getResult() {
        return result;
    }

    // charactres方法是保存读取到的文本信息(读取各个节点的文本信息)
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        text.append(new String(ch, start, length));
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // A null local name skips the element entirely, leaving its text in the buffer for the
        // next element.
        if (localName == null) {
            return;
        }
        if ("status".equals(localName)) {
            // Numeric fields are set only when the trimmed text is all digits, e.g. " 42 " gives
            // 42 while "4a" leaves the old value; digits beyond the int range throw and stop the
            // parse.
            if (text.toString().trim().matches("[0-9]+")) {
                this.result.status = Integer.valueOf(text.toString().trim());
            }
        }

        if (localName.equals("vc")) {
            if (text.toString().trim().matches("[0-9]+")) {
                result.versionCode = Integer.valueOf(text.toString().trim());
            }
        } else if (localName.equals("vn")) {
            // Version name and description keep surrounding whitespace, unlike the other string
            // fields, which are trimmed.
            result.versionName = text.toString();
        } else if (localName.equals("vd")) {
            result.versionDesc = text.toString();
        } else if (localName.equals("url")) {
            result.url = text.toString().trim();
        } else if (localName.equals("md5")) {
            result.md5 = text.toString().trim();
        } else if (localName.equals("lv")) {
            if (text.toString().trim().matches("[0-9]+")) {
                result.level = Integer.valueOf(text.toString().trim()); //更新版本等级
            }
        } else if (localName.equals("title")) {
            result.title = text.toString().trim(); //升级弹框信息
        }
        text.delete(0, text.toString().length());//每次手动清除
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
    }
}
