package ValdeRo;

/**
 * 
 * Represents a tagged value (NAME, VALUE, TAG). The tag can carry some
 * annotation for the entry.
 *
 */

public class TaggedEntry extends BaseObject {

    private String name = "";
    private String value = "";

    private String tag = "";

    public TaggedEntry() {
    }

    /**
     * Creates a TaggedEntry containing <code>name</code> and <code>value</code>.
     */
    public TaggedEntry(String name, String value) {
        this(name, value, "");
    }

    /**
     * Creates a TaggedEntry containing <code>name</code>, <code>value</code>, and
     * <code>tag</code>.
     */

    public TaggedEntry(String name, String value, String tag) {
        this.name = name;
        this.value = value;
        this.tag = tag;
    }

    /**
     * Returns Name key
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the tag of this entry
     * @return tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * Returns entry value
     * @return value
     */
    public String getValue() {
        return value;
    }

    /**
     * Returns string representation of this entry
     */
    @Override
    public String toString() {
        return "{" + "[" + tag + "]" + name + "=" + value + "}";
    }
}
