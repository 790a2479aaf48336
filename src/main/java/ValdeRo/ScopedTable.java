package ValdeRo;

import java.util.HashSet;
import java.util.Iterator;

/**
 * A scope tracking the columns exposed to sub-queries and a set of names.
 */
class ScopedTable extends QueryScope {

    /**
     * Columns available for a sub-query.
     */
    private ColumnDefinitions<Node> entries;
    /**
     * Whether columns are cascaded down to sub-queries.
     */
    private boolean cascade;
    /**
     * The modes are an indicator for which columns to expose in a scope.
     */
    private Mode mode = Mode.None;

    /**
     * Names added to this scope, in lower case.
     */
    private HashSet<String> names;

    /**
     * Creates a new <code>ScopedTable</code> instance.
     *
     * @param master object to copy.
     */
    public ScopedTable(final QueryScope master) {
        this(master, (master instanceof ScopedTable)
                ? ((ScopedTable) master).cascade : true,
                (master instanceof ScopedTable) ? ((ScopedTable) master).mode
                : Mode.None);
    }

    /**
     * Creates a new <code>ScopedTable</code> instance.
     *
     * @param master object to copy.
     * @param cascade whether we should cascade columns down to a sub-query.
     * @param mode how to consume a subquery and its columns.
     */
    public ScopedTable(final QueryScope master, final boolean cascade,
            final Mode mode) {
        super(master.getParent());
        this.entries = new ColumnDefinitions<Node>();
        this.cascade = cascade;
        this.mode = mode;
        copyFrom(master);
    }

    /**
     * Returns the columns available for a sub-query.
     *
     * @return the column entries.
     */
    public ColumnDefinitions<Node> getEntries() {
        return entries;
    }

    /**
     * Creates a copy of this <code>ScopedTable</code>.
     *
     * @return a copy of this <code>ScopedTable</code>.
     */
    @Override
    public Object clone() {
        return new ScopedTable(this);
    }

    /**
     * Sets the internal state of this <code>ScopedTable</code> based on the
     * specified object. The column entries are cloned and the names copied;
     * other sources leave an empty column list.
     *
     * @param master The instance to copy the state from.
     */
    @Override
    protected void copyFrom(final ColumnDefault master) {
        super.copyFrom(master);

        if (master instanceof ScopedTable) {
            entries = (ColumnDefinitions<Node>) ((ScopedTable) master)
                    .entries.clone();

            if (((ScopedTable) master).names != null) {
                names = new HashSet<String>();
                final Iterator<String> it = ((ScopedTable) master).names.iterator();
                while (it.hasNext()) {
                    names.add(it.next());
                }
            }
        } else {
            entries = new ColumnDefinitions<Node>();
        }
    }

    /**
     * Returns whether columns from sub-queries are automatically exposed.
     *
     * @return whether columns from sub-queries are automatically exposed.
     */
    public boolean isCascade() {
        return cascade;
    }

    /**
     * Returns whether the mode is <code>None</code>.
     *
     * @return whether the mode is <code>None</code>.
     */
    public boolean isModeNone() {
        return mode == Mode.None;
    }

    /**
     * Returns whether the mode is <code>Full</code>.
     *
     * @return whether the mode is <code>Full</code>.
     */
    public boolean isModeFull() {
        return mode == Mode.Full;
    }

    /**
     * Add a name to this <code>ScopedTable</code>.
     *
     * @param name the name to add.
     */
    public void addName(final TableName name) {
        if (names == null) {
            names = new HashSet<String>();
        }

        String fname = name.getName();
        if (fname != null) {
            names.add(fname.toLowerCase());
        }
    }

    /**
     * Does this <code>ScopedTable</code> contain the specified name,
     * ignoring case?
     *
     * @param name the name to check.
     * @return if this table contains the specified name.
     */
    public boolean containsName(final TableName name) {
        return((names != null)
                && (name.getName() != null)
                && (names.contains(name.getName().toLowerCase())));
    }

    /**
     * This enumeration is used for setting the state of the
     * <code>ScopedTable</code>s mode. None is the default.
     */
    enum Mode {

        /**
         * None signals that we are not currently exposing columns.
         */
        None,

        /**
         * Full signals that we are currently exposing all columns.
         */
        Full,

        /**
         * Immediate signals that we are currently exposing immediate columns.
         */
        Immediate
    };
}
