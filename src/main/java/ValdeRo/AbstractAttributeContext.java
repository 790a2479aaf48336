package ValdeRo;

import java.util.Hashtable;

public abstract class AbstractAttributeContext {
    protected Hashtable<String, Object> attributes;
    protected Hashtable<String, Object> sessionAttributes;
    protected boolean modified;

    public Object getAttribute(String name) {
	if (attributes == null) {
	    return null;
	}
	return attributes.get(name);
    }

    /**
     * Stores an attribute; a null value removes an existing entry.
     */
    public void setAttribute(String name, Object value) {
	if (attributes == null) {
	    attributes = new Hashtable<String, Object>();
	}
	if (value == null) {
	    attributes.remove(name);
	} else {
	    attributes.put(name, value);
	}
    }

    public abstract Hashtable<String, Object> getAllAttributes();

    public void clearAttributes() {
	if (attributes != null) {
	    attributes.clear();
	}
    }

    public abstract  DataStore getPrimaryStore();

    public abstract  DataStore getSecondaryStore();

    public abstract DatabaseConnection getConnection();

    public abstract  QueryStore getQueryStore();

    public abstract ColumnSpec resolveColumn(Node column)
	    throws Exception;

    public abstract FunctionSpec resolveFunction(FunctionCall f)
	    throws Exception;

    public abstract boolean isAutoCommit();

    public abstract Transformer getTransformer();

    /**
     * Returns the converter that gives values the type an evaluation needs; by default the
     * converter with the standard formats.
     */
    public TypeConverter getConverter() {
	return TypeConverter.DEFAULT;
    }
}
