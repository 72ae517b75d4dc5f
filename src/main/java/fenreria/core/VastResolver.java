/*
 * Turns a VAST XML string into a creative with a pull parser. Each MediaFile's type, width, height
 * and text URL are collected in document order, and the last ClickThrough text is kept. The static
 * selector then picks one file to fill a VastCreative. Null input, a parse failure or a selector
 * that returns null all give null.
 */
package fenreria.core;

import android.util.Xml;

import com.fenreria.sdk.VastCreative;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a VAST document: its linear media files (one chosen by the selector, the first by
 * default) and the click-through URL.
 */
public class VastResolver {
    public interface Callback {
        void onResolved(VastCreative creative);
    }

    /**
     * By default the first MediaFile in document order is picked. The field is public and static,
     * so assigning it changes the choice for every later resolve call.
     */
    public static MediaSelector selector = files -> files.isEmpty() ? null : files.get(0);

    /**
     * Null when the document has no media file or cannot be read.
     */
    public static VastCreative resolve(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            List<MediaFile> files = new ArrayList<>();
            String clickThrough = null;
            // Only start tags are examined; nextText reads an element's text and stops at its end
            // tag, and the loop moves on from there.
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("MediaFile".equals(parser.getName())) {
                    MediaFile file = new MediaFile();
                    file.setType(parser.getAttributeValue(null, "type"));
                    file.setWidth(number(parser.getAttributeValue(null, "width")));
                    file.setHeight(number(parser.getAttributeValue(null, "height")));
                    file.setUrl(parser.nextText().trim());
                    files.add(file);
                } else if ("ClickThrough".equals(parser.getName())) {
                    // Each ClickThrough overwrites the one before, so in a document with several
                    // the last one wins.
                    clickThrough = parser.nextText().trim();
                }
            }
            MediaFile chosen = selector.select(files);
            if (chosen == null) {
                return null;
            }
            VastCreative creative = new VastCreative();
            creative.mediaUrl = chosen.getUrl();
            // A width or height that is absent or not a number becomes 0.
            creative.width = chosen.getWidth() == null ? 0 : chosen.getWidth().intValue();
            creative.height = chosen.getHeight() == null ? 0 : chosen.getHeight().intValue();
            creative.clickThrough = clickThrough;
            return creative;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Trims, then parses; null and text such as "640px" give null, while " 640 " gives 640.
     */
    public static BigInteger number(String value) {
        try {
            return value == null ? null : new BigInteger(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
