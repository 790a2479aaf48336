package ValdeRo;

import java.util.HashMap;
import java.util.Vector;

/**
 * An item whose attributes are read from and written to an attribute
 * source instead of its own attribute bag.
 */
public class DynamicItem extends Item {
  /**
   * The actual attribute source.
   */
  AttributeSource source = null;

  public String tempName = "_dyntemp";

  /**
   * Constructor.
   *
   * @param src The attribute source
   */
  public DynamicItem(AttributeSource src) {
    source = src;
    tempName = source.getName();
  }

  /**
   * Get the value in the specified index.  A negative index means the only
   * value; if there's more than one value, throw an exception to tell them
   * to use attrname#x to obtain other values.
   *
   * @param name Attribute name
   * @param index Value index
   * @return The attribute object
   * @throws CredentialException Error occurred
   */
  private Object getValue(String name, int index)
      throws CredentialException {
    Vector values = asVector(source.getValues(name));
    if (values == null) {
      return null;
    }
    if (values.size() > 1 && index < 0) {
      throw new CredentialException("rsb:item",
          "More than one value is available for the attribute '" + name +
          "'. Please be explicit by using a name of the form attrname#1.");
    }
    if (index < 0) {
      index = 0;
    }
    return (index < values.size()) ? values.get(index) : null;
  }

  /**
   * @param name Attribute name
   * @param local Local only
   * @param index Value index, starting from 1
   * @return The attribute value, taken from the source
   * @throws CredentialException Error occurred
   */
  @Override
  public String getAttrValue(String name, boolean local, int index)
      throws CredentialException {
    if (index <= 0)
      throw new CredentialException("rsb:item",
          "Attribute value index cannot be 0. Attribute value index start from 1.");
    index--;
    Object obj = getValue(name, index);
    if (obj == null)
      return null;
    else
      return obj.toString();
  }

  /**
   * @param name Attribute name
   * @param local Local only
   * @return The number of values under that attribute name
   * @throws CredentialException Error occurred
   */
  @Override
  public int getAttrValueCount(String name, boolean local)
      throws CredentialException {
    Vector values = source.getValues(name);
    return values == null ? 0 : values.size();
  }

  /**
   * @param name Attribute name
   * @param local Local only
   * @return The first attribute value
   * @throws CredentialException Error occurred
   */
  @Override
  public String getFirstAttrValue(String name, boolean local)
      throws CredentialException {
    return this.getAttrValue(name, local, 1);
  }

  /**
   * @param name Attribute name
   * @param local Local only
   * @return The attribute values as a Vector, null on error
   */
  @Override
  public Vector getAttrValues(String name, boolean local) {
    try
    {
      return asVector(source.getValues(name));
    }
    catch(CredentialException ne) {
      return null;
    }
  }

  /**
   * Only the first value is taken and set in the source.
   *
   * @param name Attribute name
   * @param vect Values
   */
  @Override
  public void setAttrValues(String name, Vector vect) {
    if(vect != null && vect.size()>0)
    {
      try { source.setValue(name, (String)vect.elementAt(0)); }
      catch(CredentialException ne) { }
    }
  }

  /**
   * Sets the value in the source, ignoring errors.
   *
   * @param name Attribute name
   * @param val Attribute value
   */
  @Override
  public void putAttr(String name, String val) {
    try { source.setValue(name, val); } catch(CredentialException ne) { }
  }

  /**
   * @param name Attribute name, possibly with wildcards
   * @param local Local only
   * @return A Vector of attribute names which matched the wildcard, if provided.
   */
  @Override
  public Vector findAttrNames(String name, boolean local) {
    if (name == null) {
      name = "*";
    }
    String[] attrs = source.getAttributeNames();
    Vector ret = new Vector();
    for (int n = 0; attrs != null && n < attrs.length; n++) {
      String attr = attrs[n];
      if (Wildcard.matches(attr, name)) { /* "name" is a wildcard pattern */
        ret.add(attr);
      }
    }
    return ret;
  }

  /**
   * No-op.
   *
   * @param name Attribute name
   * @param val Value
   */
  @Override
  public void assignAttr(String name, String val) {
    // noop
  }

  /**
   * No-op.
   *
   * @param name Attribute name
   * @param val Value
   */
  @Override
  public void assignLocalAttr(String name, String val) {
    // noop
  }

  /**
   * @param name Attribute name.
   * @param val Value
   * @return true if the attribute can be set, false otherwise.
   */
  @Override
  public boolean trySetAttr(String name, String val) {
    try {
      source.setValue(name, val);
      return true;
    } catch(CredentialException ne) { return false; }
  }

  /**
   * Sets the value in the source.
   *
   * @param name Attribute name
   * @param val Attribute value
   * @throws CredentialException Something wrong occurred
   */
  @Override
  public void setAttr(String name, String val) throws CredentialException {
    source.setValue(name, val);
  }

  /**
   * Not supported.
   *
   * @param name Attribute name
   * @param val Value
   * @throws CredentialException Always throws this exception, since not implemented
   */
  @Override
  public void appendAttr(String name, String val)
      throws CredentialException {
    throw new CredentialException("rsb:item",
        "appendAttr operation is not supported by " + tempName);
  }

  /**
   * @param name Attribute name
   * @return null
   */
  @Override
  public String getAttrType(String name) {
    return null;
  }

  /**
   * Clears the value in the source.
   *
   * @param name Attribute name
   * @throws CredentialException Error occurred
   */
  @Override
  public void removeAttr(String name)
      throws CredentialException {
    source.setValue(name, null);
  }

  /**
   * No attribute is cached in this item.
   *
   * @return An empty HashMap
   */
  @Override
  public HashMap getCachedAttrs()
  {
    return new HashMap();
  }

  private static Vector asVector(Vector v)
  {
    return v;
  }
}
