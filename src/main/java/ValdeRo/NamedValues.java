/*
 * Holds a name, a label and a list of strings in final fields, passing lookup and array conversion
 * to ColumnFactory. withNameAndLabel, copy and clone build new instances that share the same list
 * reference.
 */
package ValdeRo;

import java.util.List;

public final class NamedValues implements ValueLookup {
    public final String name;
    public final String label;
    public final List<String> values;

    public NamedValues(String name, String label, List<String> values) {
        this.name = name;
        this.label = label;
        this.values = values;
    }

    public static NamedValues withNameAndLabel(
        NamedValues source,
        String name,
        String label
    ) {
        return new NamedValues(name, label, source.values);
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String lookup(String target) {
        return ColumnFactory.find(values, target);
    }

    @Override
    public String[] toArray() {
        return ColumnFactory.toArray(values);
    }

    public NamedValues copy() {
        return new NamedValues(name, label, values);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Going through copy means Object.clone is never called, so CloneNotSupportedException is
        // never thrown here.
        return copy();
    }
}
