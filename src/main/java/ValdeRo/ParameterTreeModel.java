/*
 * Builds a two-level Swing tree model: a root holding named groups, each holding parameters,
 * filled through addParameter. Besides TreeModel navigation, it offers a flat row view in which
 * each group takes one row, followed by its parameters only while the group is not collapsed.
 * getNode, indexOfName, getValue, setValue and setCollapsed all address nodes by that row index.
 * Strings that ValueCodec handles are encoded on setValue and decoded on getValue, and masked
 * parameters read back as asterisks.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ParameterTreeModel implements TreeModel {

    private Root root;

    private EventListenerList listeners = new EventListenerList();

    public ParameterTreeModel() {
        root = new Root();
    }

    public void addParameter(String group, String caption, String name, String typeName, Object value, Object defaultValue, boolean multiValued, boolean link, boolean selected) {
        // The loop does not stop at a match, so if several groups share a name ignoring case, the
        // last one gets the parameter; an unknown name appends a new group at the end.
        Group result = null;
        for (Group grp : root.groups) {
            if (group.equalsIgnoreCase(grp.name)) {
                result = grp;
            }
        }
        if (result == null) {
            result = new Group(group);
            root.groups.add(result);
        }
        // The arguments map by position: caption becomes the shown name, name becomes the key, and
        // the last three flags are stored as readOnly, masked and hidden in that order.
        result.parameters.add(new Parameter(caption, name, typeName, value, defaultValue, multiValued, link, selected));
    }

    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public Object getChild(Object parent, int index) {
        // Only Root and Group nodes have children; any other object, including a Parameter, yields
        // null here and 0 from getChildCount.
        if (parent instanceof Root) {
            return ((Root) parent).groups.get(index);
        }
        if (parent instanceof Group) {
            return ((Group) parent).parameters.get(index);
        }
        return null;
    }

    @Override
    public int getChildCount(Object parent) {
        if (parent instanceof Root) {
            return ((Root) parent).groups.size();
        }
        if (parent instanceof Group) {
            return ((Group) parent).parameters.size();
        }
        return 0;
    }

    @Override
    public boolean isLeaf(Object node) {
        if (node instanceof Parameter) {
            return true;
        }
        return false;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return 0;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(TreeModelListener.class, l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(TreeModelListener.class, l);
    }

    public int indexOfName(String name) {
        // Walks the same row order as getNode, starting at -1 so the first group is row 0. For
        // groups A (expanded, two parameters), B (collapsed) and C, the rows are A=0, its
        // parameters 1 and 2, B=3, C=4. Group names and parameter keys are both matched; the last
        // match wins, and -1 means none.
        int i = -1;
        int result = -1;
        for (Group group : root.groups) {
            i++;
            if (StringUtil.namesEqual(group.name, name)) {
                result = i;
            }
            if (!group.collapsed) {
                for (Parameter parameter : group.parameters) {
                    i++;
                    if (StringUtil.namesEqual(parameter.key, name)) {
                        result = i;
                    }
                }
            }
        }
        return result;
    }

    public Object getValue(int index) {
        Object node = getNode(index);
        if (node instanceof Parameter) {
            Parameter p = (Parameter) node;
            Object result = p.value;
            if (p.value instanceof String) {
                // Decoding applies only to strings ValueCodec reports it handles; other values are
                // returned as stored.
                if (ValueCodec.handles((String) p.value)) {
                    result = ValueCodec.decode((String) p.value);
                }
            }
            // Masked values are shown as one '*' per character.
            if (p.masked && p.value != null) {
                // The mask length comes from the stored value, not the decoded one, and replaces
                // it entirely. A stored "abc" reads back as "***".
                int len = p.value.toString().length();
                StringBuilder stars = new StringBuilder(len);
                while (len-- > 0) {
                    stars.append("*");
                }
                result = stars.toString();
            }
            return result;
        } else {
            return null;
        }
    }

    public void setValue(int index, Object value) {
        Object node = getNode(index);
        Object o = value;
        if (o instanceof String) {
            if (ValueCodec.handles((String) o)) {
                o = ValueCodec.encode((String) o);
            }
        }
        if (node instanceof Parameter) {
            Object old = ((Parameter) node).value;
            // When either side is null, the value changes unless both are null. Otherwise the
            // texts of old and new are compared, so an equal-looking value of another type is not
            // stored.
            if (old == null || o == null ? old != o : !StringUtil.areEqual(old.toString(), o.toString())) {
                ((Parameter) node).value = o;
            }
        }
    }

    /**
     *
     * @param index index of a visible node
     * @return the group or parameter shown at the given row; parameters of
     * collapsed groups are not counted
     */
    public Object getNode(int index) {
        // Returns null for a negative index, an index past the last row, or a row that falls
        // inside a collapsed group.
        int i = -1;
        for (Group group : root.groups) {
            i++;
            if (i == index) {
                return group;
            }
            if (!group.collapsed) {
                for (Parameter parameter : group.parameters) {
                    i++;
                    if (i == index) {
                        return parameter;
                    }
                }
            }
        }
        return null;
    }

    public void setCollapsed(int index, boolean collapsed) {
        Object node = getNode(index);
        // Only group rows can collapse; a parameter or missing row is ignored. Collapsing shifts
        // the row index of every later node, so indexes taken earlier no longer match.
        if (node instanceof Group) {
            ((Group) node).collapsed = collapsed;
        }
    }

    public static class Parameter {

        public static final String[] BOOL_NAMES = {"True", "False"};

        public final String name, key, type;
        public final Object defaultValue;
        public final boolean readOnly, masked, hidden;
        public Object value;

        public Parameter(String name, String key, String type, Object value, Object defaultValue, boolean readOnly, boolean masked, boolean hidden) {
            this.name = name;
            this.key = key;
            this.type = type;
            this.value = value;
            this.defaultValue = defaultValue;
            this.readOnly = readOnly;
            this.masked = masked;
            this.hidden = hidden;
        }

        public boolean isBoolean() {
            // Either spelling of the type name marks the parameter as boolean.
            return StringUtil.areEqual("Boolean", type) || StringUtil.areEqual("bool", type);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Group and Root are inner classes, so each instance is tied to the model that created it.
     */
    public class Group {

        public final String name;
        public List<Parameter> parameters;
        public boolean collapsed;

        public Group(String name) {
            this.name = name;
            parameters = new ArrayList<Parameter>();
            collapsed = false;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    class Root {

        public List<Group> groups;

        public Root() {
            groups = new ArrayList<>();
        }
    }
}
