/*
 * Parses an HTML note into editor segments; each call creates a fresh tagsoup Parser, sets one
 * shared HTMLSchema on it and hands it to RichTextHandler.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.app.Activity;
import android.text.Html;

import cn.zenrilia.calendar.google.bean.NoteMedia;

import java.util.ArrayList;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class RichTextParser {

	/**
	 * The holder class delays building the schema until the first parse and reuses it for every
	 * parser after that.
	 */
	private static class SchemaHolder {
		private static final HTMLSchema schema = new HTMLSchema();
	}

	/**
	 * Read by RichTextHandler at each source tag; it stays set after parsing until it is replaced.
	 */
	public static ArrayList<NoteMedia> audioList;

	public static ArrayList<RichTextEditor.Segment> parseRichText(String source, Html.ImageGetter imageGetter,
																  Html.TagHandler tagHandler, Activity activity) {
		Parser reader = new Parser();
		try {
			reader.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", SchemaHolder.schema);
		} catch (SAXNotRecognizedException e) {
			throw new RuntimeException(e);
		} catch (SAXNotSupportedException e) {
			throw new RuntimeException(e);
		}
		RichTextHandler parser = new RichTextHandler(source, imageGetter, tagHandler, reader);
		return parser.parse();
	}

	/**
	 * Stores the list before parsing so audio segments can be matched against it; the image
	 * getter, tag handler and activity are passed as null.
	 */
	public static ArrayList<RichTextEditor.Segment> parseWithAudioList(String content, ArrayList<NoteMedia> audioList) {
		RichTextParser.audioList = audioList;
		return RichTextParser.parseRichText(content, null, null, null);
	}
}
