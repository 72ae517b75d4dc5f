/*
 * Gives a TagFilter the chance to take over any element that Html.fromHtml parses, not only
 * unknown tags. The first time Html calls handleTag, this object replaces the XMLReader's
 * ContentHandler and keeps the old one as delegate, so every later SAX event passes through here
 * and is forwarded. Elements the filter accepts are not forwarded, and tagStack records that
 * choice for each open element so endElement can match it. Elements parsed before the first
 * unknown tag never reach the filter.
 */
package fenreria.core;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler, ContentHandler {
    public final TagFilter filter;
    public Editable editable;
    public ContentHandler delegate;

    public HtmlTagHandler(TagFilter filter) {
        this.filter = filter;
    }

    public interface TagFilter {
        boolean shouldHandle(boolean start, String tag, Editable output, Attributes attributes);
    }

    public static Spanned fromHtml(String html, TagFilter handler) {
        return Html.fromHtml(html, null, new HtmlTagHandler(handler));
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Runs only once per instance; fromHtml creates a fresh instance for each call.
        if (delegate == null) {
            editable = output;
            delegate = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
            // Html's handler already started the tag that triggered this call, so false is pushed
            // to forward its end element there as well.
            tagStack.addLast(false);
        }
    }

    public final ArrayDeque<Boolean> tagStack = new ArrayDeque<>();

    @Override
    public void setDocumentLocator(Locator locator) {
        delegate.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        delegate.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        delegate.endDocument();
    }

    @Override
    public void startPrefixMapping(String s, String s1) throws SAXException {
        delegate.startPrefixMapping(s, s1);
    }

    @Override
    public void endPrefixMapping(String s) throws SAXException {
        delegate.endPrefixMapping(s);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        boolean handled = filter.shouldHandle(true, localName, editable, attributes);
        tagStack.addLast(handled);
        if (!handled) {
            delegate.startElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The pop pairs with the push in startElement; afterwards the filter sees start=false for
        // every end tag, whether it was handled or not.
        boolean handled = tagStack.removeLast();
        if (!handled) {
            delegate.endElement(uri, localName, qName);
        }
        filter.shouldHandle(false, localName, editable, null);
    }

    @Override
    public void characters(char[] chars, int start, int length) throws SAXException {
        delegate.characters(chars, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] chars, int start, int length) throws SAXException {
        delegate.ignorableWhitespace(chars, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        delegate.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        delegate.skippedEntity(name);
    }

    /**
     * Compares local names only and returns the first match, or null when the attribute is absent.
     */
    public static String getAttributeValue(Attributes attributes, String attrName){
        final int l = attributes.getLength();
        for (int i = 0; i < l; i++) {
            if (attrName.equals(attributes.getLocalName(i))) {
                return attributes.getValue(i);
            }
        }
        return null;
    }
}
