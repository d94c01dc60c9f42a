// Stand-in for fr.arnaudguyon.xmltojsonlib.XmlToJson (XmlToJson): XML text to JSON text; repeated tags become arrays.
package fr.arnaudguyon.xmltojsonlib;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlToJson {
    private final JSONObject json = new JSONObject(true);

    private XmlToJson(String xml) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            json.put(root.getTagName(), convert(root));
        } catch (Exception e) {
            json.clear();
        }
    }

    /**
     * Attributes are dropped, and an element with child elements loses its own text; the library
     * keeps attributes as keys and puts text under a content key.
     */
    private static Object convert(Element e) {
        JSONObject obj = new JSONObject(true);
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                String tag = ((Element) n).getTagName();
                Object v = convert((Element) n), old = obj.get(tag);
                if (old == null) {
                    obj.put(tag, v);
                } else if (old instanceof JSONArray) {
                    ((JSONArray) old).add(v);
                } else {
                    JSONArray a = new JSONArray();
                    a.add(old);
                    a.add(v);
                    obj.put(tag, a);
                }
            }
        }
        return obj.isEmpty() ? e.getTextContent() : obj;
    }

    @Override
    public String toString() {
        return json.toJSONString();
    }

    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            return new XmlToJson(xml);
        }
    }
}
