/*
 * Parses an XML string into a DOM Document with default factory settings and reads the text of a
 * tag under an element.
 */
package com.galtevan.zidingyi;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML 解析: 文本转 DOM, 取元素下某标签的文字
 */
public class XMLParser {
    public Document getDomElement(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or configuration error is printed and turned into null, so callers must
            // check the result.
            return null;
        }
    }

    public String getValue(Element item, String tag) {
        NodeList n = item.getElementsByTagName(tag);
        // getElementsByTagName searches all descendants, so this returns the first match in
        // document order; a missing tag gives an empty string.
        return n.getLength() == 0 ? "" : n.item(0).getTextContent();
    }
}
