/*
 * Walks the pull parser's event stream and collects the trimmed text of each element named item,
 * whatever its parent. The stream is closed in every case, including when parsing throws.
 */
package com.security.antiviru.removal.clean.protection.helper;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the text of every item element of a resources XML file, in document order.
 */
public class StringListParser {

    public List<String> parse(InputStream in) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, getName gives the raw tag name, prefix included.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser take it from the XML declaration.
            parser.setInput(in, null);
            List<String> result = new ArrayList<>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    // nextText reads up to the matching end tag, so an empty item adds an empty
                    // string.
                    result.add(parser.nextText().trim());
                }
            }
            return result;
        } finally {
            // The stream is closed here, so callers must not read it after parse returns.
            in.close();
        }
    }
}
