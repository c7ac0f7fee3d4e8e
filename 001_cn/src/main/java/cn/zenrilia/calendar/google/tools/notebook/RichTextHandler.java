/*
 * Turns an HTML note body into an ordered list of RichTextEditor.Segment objects as SAX callbacks
 * arrive from a tagsoup parser. Each run of character data becomes a text segment (type 0), each
 * img element an image segment (type 1), and each source element an audio segment (type 2).
 * currentBlock tracks the latest segment: br, p and heading tags append newlines to it, and media
 * tags trim one trailing newline from it. Audio segments take their name, id, length and duration
 * from the static RichTextParser.audioList when that list is set.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.text.Html;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.NoteMedia;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

class RichTextHandler implements ContentHandler {

	private String html;
	private Html.TagHandler tagHandler;
	private XMLReader reader;
	/**
	 * Output in document order; parse returns this same list, so calling parse a second time
	 * appends to the earlier results.
	 */
	private ArrayList<RichTextEditor.Segment> blocks;
	/**
	 * Latest segment added; null until the first one, and newline handling changes it only when it
	 * is text.
	 */
	private RichTextEditor.Segment currentBlock;

	public RichTextHandler(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler,
						   Parser reader) {
		this.html = html;
		this.blocks = new ArrayList<RichTextEditor.Segment>();
		this.tagHandler = tagHandler;
		this.reader = reader;
	}

	/**
	 * Example: /sdcard/rec/a%20b.mp3?v=1 loses its query, decodes to /sdcard/rec/a b.mp3 and
	 * yields a b.mp3. If decoding fails, the undecoded path is used; a path without a slash is
	 * returned whole.
	 */
	private String getFileName(String path) {
		if (path.contains("?")) {
			path = path.substring(0, path.indexOf("?"));
		}
		try {
			path = URLDecoder.decode(path, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * A break that follows an image or audio segment adds nothing, because only a text segment can
	 * hold the newline.
	 */
	private void addLineBreak(ArrayList<RichTextEditor.Segment> blocks) {
		if (currentBlock != null && currentBlock.type == 0) {
			currentBlock.text = currentBlock.text + '\n';
		}
	}

	/**
	 * A heading is any two-character tag from h1 to h6 in either case, so H3 qualifies and hr does
	 * not.
	 */
	private void closeTag(String tag) {
		if (tag.equalsIgnoreCase("br")) {
			addLineBreak(blocks);
		} else if (tag.equalsIgnoreCase("p")) {
			addParagraphBreak(blocks);
		} else if (tag.length() == 2 &&
				Character.toLowerCase(tag.charAt(0)) == 'h' &&
				tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
			addParagraphBreak(blocks);
		}
	}

	/**
	 * Headings add a newline both when they open and when they close, while p adds one only on
	 * close; other tags produce no segment of their own.
	 */
	private void openTag(String tag, Attributes attributes) {
		if (tag.equalsIgnoreCase("br")) {
			// line breaks are added when the tag closes
		} else if (tag.length() == 2 &&
				Character.toLowerCase(tag.charAt(0)) == 'h' &&
				tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
			addParagraphBreak(blocks);
		} else if (tag.equalsIgnoreCase("img")) {
			addImage(blocks, attributes);
		} else if (tag.equalsIgnoreCase("source")) {
			addAudio(blocks, attributes);
		}
	}

	private void addParagraphBreak(ArrayList<RichTextEditor.Segment> blocks) {
		if (currentBlock != null && currentBlock.type == 0) {
			currentBlock.text = currentBlock.text + '\n';
		}
	}

	/**
	 * One trailing newline is removed from the preceding text segment before the image segment is
	 * appended. src and media_id are stored as read and are null when absent.
	 */
	private void addImage(ArrayList<RichTextEditor.Segment> blocks, Attributes attributes) {
		if (currentBlock != null && currentBlock.type == 0 && !TextUtils.isEmpty(currentBlock.text)) {
			if (currentBlock.text.endsWith("\n")) {
				currentBlock.text = currentBlock.text.substring(0, currentBlock.text.length() - 1);
			}
		}
		String url = attributes.getValue("", "src");
		String mediaId = attributes.getValue("", "media_id");
		RichTextEditor.Segment block = new RichTextEditor.Segment();
		block.type = 1;
		block.imagePath = url;
		block.mediaId = mediaId;
		blocks.add(block);
		currentBlock = block;
	}

	private void addAudio(ArrayList<RichTextEditor.Segment> blocks, Attributes attributes) {
		if (currentBlock != null && currentBlock.type == 0 && !TextUtils.isEmpty(currentBlock.text)) {
			if (currentBlock.text.endsWith("\n")) {
				currentBlock.text = currentBlock.text.substring(0, currentBlock.text.length() - 1);
			}
		}
		String url = attributes.getValue("", "src").replace("file://", "");
		String fileName = getFileName(url);
		String name = "";
		String mediaId = "";
		long duration = 0;
		int length = 0;
		// take the details of the first known recording whose path contains the file name
		if (RichTextParser.audioList != null) {
			for (int i = 0; i < RichTextParser.audioList.size(); i++) {
				NoteMedia shareInfo = RichTextParser.audioList.get(i);
				if (shareInfo.path.contains(fileName)) {
					if (!TextUtils.isEmpty(shareInfo.name)) {
						name = shareInfo.name.replace(".mp3", "");
					} else {
						name = fileName.replace(".mp3", "");
					}
					mediaId = shareInfo.mediaId;
					try {
						// length is assigned before the duration is parsed. If size is not a
						// number, length is kept, duration stays 0 and the loop still stops.
						length = shareInfo.length;
						duration = Long.valueOf(shareInfo.size);
						break;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}
		// Without a match, the segment keeps an empty name and media id and a length and duration
		// of zero.
		RichTextEditor.Segment block = new RichTextEditor.Segment();
		block.type = 2;
		block.recordPath = url;
		block.recordName = name;
		block.length = length;
		block.mediaId = mediaId;
		block.duration = duration;
		blocks.add(block);
		currentBlock = block;
	}

	/**
	 * IOException and SAXException are rethrown unchecked, so a caller gets either the full
	 * segment list or an exception.
	 */
	public ArrayList<RichTextEditor.Segment> parse() {
		reader.setContentHandler(this);
		try {
			reader.parse(new InputSource(new StringReader(html)));
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		}
		return blocks;
	}

	/**
	 * Only element starts, element ends and character data build segments; this and the other
	 * empty callbacks leave the list untouched.
	 */
	@Override
	public void setDocumentLocator(Locator locator) {

	}

	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startPrefixMapping(String s, String s1) throws SAXException {

	}

	@Override
	public void endPrefixMapping(String s) throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName,
							 Attributes attributes) throws SAXException {
		openTag(localName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		closeTag(localName);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Copies exactly length characters from start. Each call becomes its own text segment, so
		// text that SAX splits across several calls gives adjacent text segments.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) sb.append(ch[i + start]);
		RichTextEditor.Segment block = new RichTextEditor.Segment();
		block.type = 0;
		block.text = sb.toString();
		blocks.add(block);
		currentBlock = block;
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {

	}

	@Override
	public void processingInstruction(String s, String s1) throws SAXException {

	}

	@Override
	public void skippedEntity(String s) throws SAXException {

	}
}
