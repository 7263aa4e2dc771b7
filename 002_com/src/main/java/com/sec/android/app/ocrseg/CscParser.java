/*
 * The file is parsed once in the constructor, and only its root element is kept. get() walks down
 * from that root one name at a time and takes the first child element with each name, so among
 * duplicate siblings the first one wins. A null or missing path, an unreadable file or a parse
 * error all leave mRoot null, and every get() then returns null.
 */
package com.sec.android.app.ocrseg;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the carrier customisation (customer) XML file. A key is the dotted path of element names
 * below the root, e.g. "Settings.Multimedia.Camera.ShutterSound"; get() gives the element's text,
 * or null when the element or the file is missing.
 */
public class CscParser {
    private static final String TAG = "CscParser";
    /** System property holding the customer file's path. */
    public static final String PATH_PROPERTY = "ocrseg.csc.customer";
    private Element mRoot = null;

    public CscParser(String path) {
        if (path == null || !new File(path).isFile()) {
            return;
        }
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
            mRoot = doc.getDocumentElement();
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + path + ": " + e);
        }
    }

    public static String getCustomerPath() {
        return System.getProperty(PATH_PROPERTY);
    }

    public String get(String key) {
        Node node = mRoot;
        for (String name : key.split("\\.")) {
            Node child = (node == null) ? null : node.getFirstChild();
            // Text, comment and other non-element nodes are skipped, and only direct children are
            // searched, never deeper descendants.
            while (child != null && !(child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName()))) {
                child = child.getNextSibling();
            }
            node = child;
        }
        // getTextContent joins the text of all descendants, so an element with child elements
        // returns their combined text, trimmed.
        return (node == null) ? null : node.getTextContent().trim();
    }
}
