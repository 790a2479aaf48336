/*
 * Stores ordered name/value string pairs in two parallel vectors, where index i of one matches
 * index i of the other, plus a namespace string. Reads outside the range return "" and writes
 * outside the range are ignored, so callers never get an index exception.
 */
package ValdeRo;

import java.util.Vector;

public class NameValueList extends BaseAsnEncoder {
    private Vector names;

    private Vector values;

    private String namespace;

    public NameValueList() {
        this.names = new Vector();
        this.values = new Vector();
        this.namespace = "";
    }

    /**
     * The namespace ends in "initiator" or "responder" depending on the flag.
     */
    public NameValueList(boolean isInitiator) {
        this.names = new Vector();
        this.values = new Vector();
        this.namespace = "";
        this.namespace = "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/";
        this.namespace += isInitiator ? "initiator" : "responder";
    }

    public String getFirstName() {
        String ret = "";
        if (this.names.size() > 0) {
            ret = (String)this.names.get(0);
        }

        return ret;
    }

    /**
     * Adding to both vectors at once keeps their lengths equal.
     */
    public void addPair(String name, String value) {
        this.names.add(name);
        this.values.add(value);
    }

    public String getFirstValue() {
        String ret = "";
        if (this.values.size() > 0) {
            ret = (String)this.values.get(0);
        }

        return ret;
    }

    public String getNamespace() {
        return this.namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public int size() {
        return this.names.size();
    }

    public void resize(int newSize) {
        // Growing pads both vectors with nulls, so getName and getValue return null, not "", for
        // the new slots.
        this.names.setSize(newSize);
        this.values.setSize(newSize);
    }

    public String getName(int index) {
        String ret = "";
        if (index >= 0 && index < this.names.size()) {
            ret = (String)this.names.get(index);
        }

        return ret;
    }

    public void setName(int index, String value) {
        if (index >= 0 && index < this.names.size()) {
            this.names.setElementAt(value, index);
        }

    }

    public String getValue(int index) {
        String ret = "";
        if (index >= 0 && index < this.values.size()) {
            ret = (String)this.values.get(index);
        }

        return ret;
    }

    public void setValue(int index, String value) {
        if (index >= 0 && index < this.values.size()) {
            this.values.setElementAt(value, index);
        }

    }

    /**
     * Also resets the namespace to "", even if a constructor set it.
     */
    public void clear() {
        this.names.clear();
        this.values.clear();
        this.namespace = "";
    }
}
