package ValdeRo;

import java.util.Vector;

/**
 * The XmlElement class provides the basic XML document
 * functionality in the JDBC driver.
 */
public class XmlElement {
    /** The name of the element. */
    private String elementName;
    /** The text in the element. */
    private String text;
    /** The element's attribute names. */
    private Vector attributeNames;
    /** The element's attribute values. */
    private Vector attributeValues;
    /** Parent element. */
    private XmlElement parent = null;
    /** The child elements. */
    private Vector children;
    /** Flag whether the text needs to be escaped. */
    private boolean escapeText;

    /**
     * Default constructor.
     * @param name The name of the constructed element.
     * @param thisText The text to set in the constructed element.
     * @throws SqlException SQLException.
     */
    public XmlElement(String name, String thisText)
            throws SqlException {
        this(name, thisText, null, null, true);
    }

    /**
     * Optional constructor.
     * @param name The name of the constructed element.
     * @param thisText The text to set in the constructed element.
     * @param attrName The attribute name of the element.
     * @param someChildren The child array of the constructed element.
     * @param escape Flag whether the text needs to be escaped.
     * @throws SqlException SQLException.
     */
    public XmlElement(String name, String thisText, String attrName,
            Vector someChildren, boolean escape) throws SqlException {
        setName(name);
        if (attributeNames == null) {
            attributeNames = new Vector();
            attributeValues = new Vector();
        }

        if (!StringUtils.isEmpty(attrName)) {
            attributeNames.add(attrName);
            attributeValues.add(thisText);
            setText("");
        } else {
            setText(thisText);
        }

        escapeText = escape;

        if (someChildren == null) {
            children = new Vector();
        } else {
            children = someChildren;
        }
    }

    /**
     * The name of this XML element.
     * @return name of the XML Element
     */
    public String getName() {
        return elementName;
    }

    /**
     * Sets the name of this XML element.
     * @param name specifies the name of the XML Element
     * @throws SqlException SQLException.
     */
    public void setName(String name) throws SqlException {
        if (StringUtils.isEmpty(name)) {
            throw ErrorFactory.create(
                    new ErrorMessage(ProtocolCategory.DATA_SOURCE, 327685,
                            "You must specify an element name."));
        }
        elementName = name;
    }

    /**
     * The text of this XML element.
     * @return the text embedded within the element
     */
    public String getText() {
        return text;
    }

    /**
     * Escapes the text of this XML element.
     * @return the text
     */
    public String getEscapedText() {
        if (StringUtils.isEmpty(text)) {
            return text;
        }

        return StringUtils.escapeXml(text);
    }

    /**
     * The text of this XML element.
     * @param newText
     *        specifies the text embedded within the element
     */
    public void setText(String newText) {
        if (StringUtils.isEmpty(newText)) {
            text = "";
        } else {
            text = newText;
        }
    }

    /**
     * Set the flag whether the text of this XML element needs to be escaped or not
     * @param escape Flag whether the text needs to be escaped.
     */
    public void setEscapeText(boolean escape) {
        escapeText = escape;
    }

    /**
     * The list of attribute names for this XML element.
     * @return the attribute names contained within this element
     */
    public Vector getAttributeNames() {
        return attributeNames;
    }

    /**
     * The child elements of this XML element.
     * @return the child elements contained within this element
     */
    public Vector getChildren() {
        return children;
    }

    /**
     * The child element of this XML element.
     * @param index specifies the index of the child Element
     * @return the child element
     */
    public XmlElement getChild(int index) {
        return (XmlElement) children.get(index);
    }

    /**
     * Adds a child element to this XML element.
     * @param newChildElement specifies the new child XML element
     */
    public void addChild(XmlElement newChildElement) {
        getChildren().add(newChildElement);
    }

    /**
     * Deletes the children of this XML element.
     * @throws SqlException SQLException.
     */
    public void clearChildren() throws SqlException {
        getChildren().clear();
    }

    /**
     * Adds an attribute to the XML element.
     * @param attrName
     *        specifies the name of the XML attribute
     * @param attrValue
     *        specifies the value of the XML attribute
     */
    public void addAttribute(String attrName, String attrValue) {
        if (!StringUtils.isEmpty(attrName)) {
            attributeNames.add(attrName);
            attributeValues.add(attrValue);
        }
    }

    /**
     * Returns a serialized version of the XML element.
     * @param prefix specifies an optional prefix to the XML element string
     * @param sb specifies the possibly non-empty StringBuilder for the return value.
     */
    public void appendTo(String prefix, StringBuilder sb) {
        appendFormatted(prefix, sb, true);
    }

    /**
     * Returns a serialized version of the XML element.
     * @param prefix specifies an optional prefix to the XML element string
     * @param sb specifies the possibly non-empty StringBuilder for the return value.
     * @param addEOL true to add EOL after each tag.
     */
    public void appendFormatted(String prefix, StringBuilder sb, boolean addEOL) {
        if (addEOL) {
            if (sb.length() > 0) {
                sb.append("\r\n");
            }
        }

        sb.append(prefix).append("<");

        // The nameless marker element is written without its name.
        if (!getName().equals(XmlNames.NAMELESS_ELEMENT)) {
            sb.append(getName());
        }

        for (int i = 0; i < getAttributeNames().size(); i++) {
            String name = (String) attributeNames.get(i);
            String value = (String) attributeValues.get(i);
            if (!StringUtils.isEmpty(value)) {
                value = StringUtils.escapeXml(value);
            }
            sb.append(" ").append(name).append("=").append("\"").append(value).append(
                    "\"");
        }

        sb.append(">");

        if (getChildren().size() > 0) {
            for (int i = 0; i < (getChildren()).size(); i++) {
                if (!addEOL) {
                    getChild(i).appendFormatted("", sb, addEOL);
                } else {
                    getChild(i).appendFormatted(prefix + "  ", sb, addEOL);
                }
            }

            if (addEOL) {
                sb.append("\r\n");
            }

            sb.append(prefix).append("</");

            // The nameless marker element is written without its name.
            if (!getName().equals(XmlNames.NAMELESS_ELEMENT)) {
                sb.append(getName());
            }
            sb.append(">");
        } else {
            if (escapeText) {
                sb.append(getEscapedText());
            } else {
                sb.append(getText());
            }
            sb.append("</");
            if (!getName().equals(XmlNames.NAMELESS_ELEMENT)) {
                sb.append(getName());
            }
            sb.append(">");
        }
    }
}
