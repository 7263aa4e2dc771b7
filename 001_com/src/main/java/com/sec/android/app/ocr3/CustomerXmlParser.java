/*
 * Parses the customer XML once, in the constructor, and keeps only its root element. getValue
 * walks one element name per path segment, starting at the root's children. A missing or
 * unparsable file leaves root null, and every lookup then returns null.
 */
package com.sec.android.app.ocr3;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the operator's customer settings file; a value is looked up by its dotted element path,
 * e.g. "Settings.Multimedia.Camera.ShutterSound".
 */
public class CustomerXmlParser {
    private Element root;

    public CustomerXmlParser(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            }
        } catch (Exception e) {
            root = null;
        }
    }

    public static String getDefaultPath() {
        return "/system/csc/customer.xml";
    }

    public String getValue(String tagPath) {
        Node node = root;
        // The first segment is matched among the root's children, not against the root itself.
        // Only the first child with a given name is followed.
        for (String name : tagPath.split("\\.")) {
            if (node == null) return null;
            Node child = node.getFirstChild();
            while (child != null && !name.equals(child.getNodeName())) child = child.getNextSibling();
            node = child;
        }
        // getTextContent returns the text of the node and all of its descendants joined together.
        // An element with child elements therefore yields their combined text.
        return node == null ? null : node.getTextContent();
    }
}
