package ValdeRo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A row as the scripts and feeds read it: named attributes, each with one or more text values
 * (read by a 1-based index, as name#1, name#2), a type by name where one is given, and local
 * attributes that are the row's own and not copied with it unless asked. Names are compared
 * ignoring case; a name pattern may hold the wildcards * and ?.
 */
public class Item
{
    private final Map<String, Vector<String>> attrs = new LinkedHashMap<String, Vector<String>>();
    private final Map<String, Vector<String>> localAttrs = new LinkedHashMap<String, Vector<String>>();
    private final Map<String, String> types = new HashMap<String, String>();

    /** Returns a copy of an item: its attributes, and its local ones with local=true. */
    public static Item copy(Item item, boolean local)
    {
        Item copy = new Item();
        for (Object name : item.findAttrNames("*", false))
        {
            copy.setAttrValues((String) name, new Vector<String>(item.getAttrValues((String) name, false)));
        }
        if (local)
        {
            for (Map.Entry<String, Vector<String>> e : item.localAttrs.entrySet())
            {
                copy.localAttrs.put(e.getKey(), new Vector<String>(e.getValue()));
            }
        }
        copy.types.putAll(item.types);
        return copy;
    }

    /** Returns the item as it is now (a copy that later changes of the item leave alone). */
    public static Item snapshot(Item item, boolean local)
    {
        return copy(item, local);
    }

    /** Returns a copy of the attributes whose names match a pattern (with the local ones where asked). */
    public Item copyMatching(String pattern, boolean local)
    {
        Item copy = new Item();
        for (Object name : findAttrNames(pattern, false))
        {
            copy.setAttrValues((String) name, new Vector<String>(getAttrValues((String) name, false)));
        }
        if (local)
        {
            for (Object name : findAttrNames(pattern, true))
            {
                if (!attrs.containsKey(key((String) name)))
                {
                    copy.localAttrs.put(key((String) name), new Vector<String>(localAttrs.get(key((String) name))));
                }
            }
        }
        return copy;
    }

    private static String key(String name)
    {
        return name.toLowerCase(java.util.Locale.ROOT);
    }

    private Vector<String> values(String name, boolean local)
    {
        Vector<String> values = attrs.get(key(name));
        if (values == null && local)
        {
            values = localAttrs.get(key(name));
        }
        return values;
    }

    /**
     * Returns a value of an attribute by its 1-based index, or null.
     *
     * @param local whether the local attributes are looked at too
     */
    public String getAttrValue(String name, boolean local, int index) throws CredentialException
    {
        if (index <= 0)
        {
            throw new CredentialException("rsb:item", "Attribute value index cannot be 0. Attribute value index start from 1.");
        }
        Vector<String> values = values(name, local);
        return values == null || index > values.size() ? null : values.get(index - 1);
    }

    /** Returns the number of values of an attribute. */
    public int getAttrValueCount(String name, boolean local) throws CredentialException
    {
        Vector<String> values = values(name, local);
        return values == null ? 0 : values.size();
    }

    /** Returns the first value of an attribute, or null. */
    public String getFirstAttrValue(String name, boolean local) throws CredentialException
    {
        return getAttrValue(name, local, 1);
    }

    /** Returns the values of an attribute, or null when it has none. */
    public Vector getAttrValues(String name, boolean local)
    {
        return values(name, local);
    }

    /** Sets the values of an attribute. */
    public void setAttrValues(String name, Vector vect)
    {
        Vector<String> values = new Vector<String>();
        if (vect != null)
        {
            for (Object value : vect)
            {
                values.add(value == null ? null : value.toString());
            }
        }
        attrs.put(key(name), values);
    }

    /** Sets an attribute to one value. */
    public void putAttr(String name, String val)
    {
        Vector<String> values = new Vector<String>();
        values.add(val);
        attrs.put(key(name), values);
    }

    /** Returns the names of the attributes that match a pattern (* for all), with the local ones where asked. */
    public Vector findAttrNames(String name, boolean local)
    {
        String like = (name == null ? "*" : name).replace('*', '%').replace('?', '_');
        Vector<String> found = new Vector<String>();
        for (String attr : attrs.keySet())
        {
            if (StringUtils.matches(like, attr))
            {
                found.add(attr);
            }
        }
        if (local)
        {
            for (String attr : localAttrs.keySet())
            {
                if (StringUtils.matches(like, attr) && !found.contains(attr))
                {
                    found.add(attr);
                }
            }
        }
        return found;
    }

    /** Sets an attribute to one value where it has none yet. */
    public void assignAttr(String name, String val)
    {
        if (!attrs.containsKey(key(name)))
        {
            putAttr(name, val);
        }
    }

    /** Sets a local attribute (the item's own) to one value. */
    public void assignLocalAttr(String name, String val)
    {
        Vector<String> values = new Vector<String>();
        values.add(val);
        localAttrs.put(key(name), values);
    }

    /** Sets an attribute to one value; returns whether it was set. */
    public boolean trySetAttr(String name, String val)
    {
        putAttr(name, val);
        return true;
    }

    /** Sets an attribute to one value. */
    public void setAttr(String name, String val) throws CredentialException
    {
        putAttr(name, val);
    }

    /** Adds a value to an attribute. */
    public void appendAttr(String name, String val) throws CredentialException
    {
        Vector<String> values = attrs.get(key(name));
        if (values == null)
        {
            putAttr(name, val);
        }
        else
        {
            values.add(val);
        }
    }

    /** Returns the type of an attribute, or null where none is given. */
    public String getAttrType(String name)
    {
        return types.get(key(name));
    }

    /** Sets the type of an attribute. */
    public void setAttrType(String name, String type)
    {
        types.put(key(name), type);
    }

    /** Removes the attributes whose names match a pattern (* for all). */
    public void removeAttr(String name) throws CredentialException
    {
        for (Object attr : findAttrNames(name, true))
        {
            attrs.remove(attr);
            localAttrs.remove(attr);
            types.remove(attr);
        }
    }

    /** Returns the attributes by name, each with its values. */
    public HashMap getCachedAttrs()
    {
        return new HashMap<String, Vector<String>>(attrs);
    }
}
