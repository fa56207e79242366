/*
 * Reads a resources XML stream whose string-array elements each describe a vulnerability range,
 * and returns a Vulnerability for each range that includes the given API level. parseRanges sets
 * up a pull parser and closes the stream. readRanges walks the root's children, readStringArray
 * collects item texts, and skipElement passes over any other element along with its contents.
 */
package com.security.antiviru.removal.clean.protection.helper;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.security.antiviru.removal.clean.protection.blacklist.Vulnerability;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RangeXmlParser {

    private static final String namespace = null;
    private static String logTag = "XML_PARSER";

    private List<String> readStringArray(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The parser must be on a string-array start tag. The loop stops at the matching end tag
        // because readItemText consumes each item's end tag and skipElement consumes any other
        // nested element whole.
        parser.require(XmlPullParser.START_TAG, namespace, "string-array");
        List <String> result = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String str_node = parser.getName();
            if (str_node.equals("item")) {
                result.add(readItemText(parser));
            } else {
                skipElement(parser);
            }
        }
        return result;
    }

    private List<Vulnerability> readRanges(XmlPullParser parser, int apiLevel) throws IOException, XmlPullParserException {
        List <String> props = new ArrayList<>();
        List<Vulnerability> result = new ArrayList<>();
        // Each string-array gives its name attribute plus its items in order: minimum level,
        // maximum level, description. Items 16, 19 and a text match apiLevel 18 but not 21.
        parser.require(XmlPullParser.START_TAG, namespace, "resources");
        String name = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String str_node = parser.getName();
            if (str_node.equals("string-array")) {
                name = parser.getAttributeValue(null, "name");
                Log.d(logTag, "Read string-array: " + name);
                props = readStringArray(parser);
            } else {
                skipElement(parser);
                continue;
            }
            // This parse runs after each string-array, on the items just read.
            try {
                // A non-numeric or empty bound throws NumberFormatException, which is printed and
                // skips that array. An array with fewer than three items throws
                // IndexOutOfBoundsException, which is not caught here.
                int min = Integer.parseInt(props.get(0));
                int max = Integer.parseInt(props.get(1));
                String desc = props.get(2);
                Vulnerability v = new Vulnerability(name, desc, min, max);
                // Both bounds are inclusive.
                if (apiLevel >= min && apiLevel <= max ) {
                    result.add(v);
                }
            } catch (NumberFormatException ex) {
                System.out.println("Could not parse " + ex);
            }
        }
        return result;
    }

    private String readItemText(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, "item");
        String result = null;
        // An empty item returns null. Otherwise nextTag moves past the text to the end tag, and
        // the require checks that the item held only text.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, namespace, "item");
        return result;
    }

    private void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Depth counts open elements from the current start tag. For <a><b/></a> it goes 1, then 2
        // at <b>, 1 at </b> and 0 at </a>, leaving the parser on the element's own end tag as the
        // callers' loops expect.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    public List<Vulnerability> parseRanges(InputStream in, int apiLevel) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off and a null encoding, the parser detects the encoding itself.
            // nextTag moves to the root tag that readRanges requires.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return readRanges(parser, apiLevel);
        } finally {
            // The stream is closed even when parsing throws.
            in.close();
        }
    }
}
