/*
 * Holds the definition of one command-line style option (long and short name, description,
 * required and multi-valued flags, value limit, argument prefix) together with the values
 * collected for it. Setters adjust the definition after construction, while addValue and
 * clearValues manage the collected values.
 */
package ValdeRo;

import java.util.Vector;

public class CommandOption {

    private String longName;
    private String shortName;
    private String argPrefix;
    private String description;
    private boolean multiValued;
    private boolean required;
    private int limit;
    private Vector<String> values;

    /**
     * The two-argument form has no short name and a limit of 1.
     */
    CommandOption(String name, String description) {
        this(name, null, 0x1, description);
    }

    CommandOption(String longName, String shortName, int limit, String description) {
        super();
        this.argPrefix = "arg";
        this.multiValued = false;
        // This -1 is overwritten a few lines below by the limit parameter, so the parameter always
        // wins.
        this.limit = -0x1;
        this.values = new Vector<>();
        this.longName = longName;
        this.shortName = shortName;
        this.limit = limit;
        this.description = description;
    }

    public void addValue(String value) {
        this.values.add(value);
    }

    public void clearValues() {
        this.values.clear();
    }

    public boolean isMultiValued() {
        return this.multiValued;
    }

    public String getName() {
        // Prefers the long name and falls back to the short one, so it returns null only when both
        // names are null.
        return this.longName == null ? this.shortName : this.longName;
    }

    /**
     * Returns the other name of the option (its short name), or null.
     */
    public String getAlias() {
        return this.shortName;
    }

    public String getArgPrefix() {
        return this.argPrefix;
    }

    public String getLongName() {
        return this.longName;
    }

    public String getShortName() {
        return this.shortName;
    }

    public Vector<String> getValues() {
        // Returns the live vector, not a copy, so changes made by a caller change this option's
        // values.
        return this.values;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean hasLimit() {
        // A limit of zero or below counts as no limit; the default limit of 1 from the
        // two-argument constructor counts as a limit.
        return this.limit > 0;
    }

    public boolean hasArgPrefix() {
        // A null prefix and an empty prefix both count as having none.
        return (this.argPrefix != null) && (this.argPrefix.length() > 0);
    }

    public boolean hasShortName() {
        return this.shortName != null;
    }

    public boolean isRequired() {
        return this.required;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setMultiValued(boolean multiValued) {
        this.multiValued = multiValued;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setArgPrefix(String prefix) {
        this.argPrefix = prefix;
    }
}
