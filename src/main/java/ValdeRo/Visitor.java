package ValdeRo;

public abstract class Visitor
{

    /**
     * The environment the scripts run in (the working directory, the home directory, the
     * library directories, the variables and the imported libraries), shared by the visitors.
     */
    public static final ScriptEnvironment environment = new ScriptEnvironment();

    /**
     * The session the visitor runs in: the scripts' shared environment at first (its name marks
     * the log entries).
     */
    public ScriptEnvironment session = environment;

    /**
     * Where the scripts' log entries go (the _log item writes to it).
     */
    public Logger logger = new Logger();

    /**
     * The feeds saved in memory, shared by the visitors (rsbcache://local/mem/NAME), by URL: each a Vector of
     * {@link FeedItem}, the header first.
     */
    public static final java.util.Map<String, java.util.Vector> savedFeeds = new java.util.concurrent.ConcurrentHashMap<String, java.util.Vector>();

    /**
     * The working directories of the visitor's scripts, innermost on top: the process's working
     * directory at first.
     */
    public java.util.Stack<String> workingDirs = initialWorkingDirs();

    /**
     * Returns a stack that holds the process's working directory.
     */
    static java.util.Stack<String> initialWorkingDirs() {
        java.util.Stack<String> dirs = new java.util.Stack<String>();
        dirs.push(environment.workingDirectory);
        return dirs;
    }

    public abstract void visit(Visitable node) throws Exception;

    /**
     * Tells the visitor where the element it is about to run stands in the script ("path:line"),
     * for the messages of the errors it meets; by default the visitor keeps no location.
     *
     * @param location where the element stands
     */
    public void setLocation(String location) {
    }

    /**
     * Tells the visitor that it goes into an element (before its children run); by default the
     * visitor keeps no trace of the elements it runs.
     *
     * @param element the element
     */
    public void enter(Visitable element) {
    }

    /**
     * Tells the visitor that it leaves an element (after its children ran or failed); by
     * default the visitor keeps no trace of the elements it runs.
     *
     * @param element the element
     */
    public void exit(Visitable element) {
    }

    /**
     * Tells the visitor that an element failed; the element throws the error on after this.
     * By default the visitor records nothing.
     *
     * @param element the element
     * @param error the error
     */
    public void fail(Visitable element, Exception error) {
    }

    /**
     * Tells the visitor that an element failed with a script error (the same as
     * {@link #fail(Visitable, Exception)}); the element throws the error on after this.
     *
     * @param element the element
     * @param error the error
     */
    public void error(Visitable element, SqlException error) {
        fail(element, error);
    }

    /**
     * Returns the libraries the scripts imported: by default those of the shared environment.
     */
    public ScriptLibraries getLibraries() {
        return environment.libraries;
    }

    /**
     * Tells the visitor the position (the line) of the element it is about to run; by default
     * the visitor keeps no location.
     *
     * @param position the line of the element in its script
     */
    public void setPosition(int position) {
    }

    /**
     * Tells the visitor where the element it goes into stands ("path:line"): the same as
     * {@link #setLocation(String)}.
     *
     * @param location where the element stands
     */
    public void enter(String location) {
        setLocation(location);
    }

    /**
     * Tells the visitor that it goes into a try element: the same as {@link #enter(Visitable)}.
     *
     * @param element the try element
     */
    public void visit(TryElement element) {
        enter(element);
    }

    /**
     * Tells the visitor that an element failed with a script error: the same as
     * {@link #error(Visitable, SqlException)}.
     *
     * @param element the element
     * @param error the error
     */
    public void onError(Visitable element, SqlException error) {
        error(element, error);
    }

    /**
     * Tells the visitor that a try element failed (no catch handled its error): the same as
     * {@link #error(Visitable, SqlException)}.
     *
     * @param element the element
     * @param error the error
     */
    public void visitError(Visitable element, SqlException error) {
        error(element, error);
    }

    /**
     * Returns the scope the running script sets its values in.
     */
    public abstract Scope getScope();

    /**
     * Creates a new, empty scope.
     */
    public Scope createScope() {
        return new Scope();
    }

    /**
     * Runs the script of the given name with a scope (an alias tag calls its target so).
     *
     * @param script the name of the script
     * @param scope the scope the script runs in
     * @param input the input of the script, or null
     * @param output where the script writes, or null
     * @param listener what receives the rows the script gives, or null
     * @throws SqlException if there is no such script or it fails
     */
    public abstract void call(String script, Scope scope, Object input, Object output, Object listener) throws SqlException;

    /**
     * Returns the header item of the feed the running script gives.
     */
    public abstract FeedItem getHeader();

    /**
     * Returns the item the running script fills before it emits it.
     */
    public abstract FeedItem getCurrentItem();

    /**
     * Gives an item of the feed to whoever reads the script's output.
     *
     * @param item the item
     * @throws SqlException if the reader refuses it
     */
    public abstract void emit(FeedItem item) throws SqlException;

    /**
     * Creates an empty bag of properties for a request.
     */
    public PropertyBag createBag() {
        return new PropertyBag();
    }

    /**
     * Sends a request to a resource of the session (as "rsbProfile", the user's profile): the
     * listener hears the reply through {@link ResultListener#loadProfiles(Visitor, PropertyBag)}.
     *
     * @param resource the name of the resource
     * @param demand what is asked ("action" and its arguments)
     * @param listener what hears the reply
     * @param offer where the reply goes
     * @param correlation what ties the reply to the request
     * @throws SqlException if the resource is unknown or refuses
     */
    public abstract void request(String resource, PropertyBag demand, ResultListener listener, PropertyBag offer, PropertyBag correlation) throws SqlException;

    /**
     * The settings of the run (copied to the visitors it forks).
     */
    public RuntimeConfig settings = new RuntimeConfig();

    /**
     * The values of the run by name (those the settings name are carried to forked visitors).
     */
    public java.util.Map<String, Object> values = new java.util.HashMap<String, Object>();

    /**
     * What the run reads, or null.
     */
    public Object input;

    /**
     * Where the run writes, or null.
     */
    public Object output;

    /** The flags of the run. */
    protected int flags;

    /** The item whose attributes tell the types of the rows the run gives, or null. */
    protected Item rowTypeHint;

    /** The item the run fills, while a call runs on it; else null. */
    protected Item currentRow;

    private final java.util.Map<String, Object> properties = new java.util.HashMap<String, Object>();

    /**
     * Tells whether a flag of the run is set.
     */
    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    /**
     * Returns the item whose attributes tell the types of the rows, or null.
     */
    public Item getRowTypeHint() {
        return rowTypeHint;
    }

    /**
     * Sets a property of the run (as the "cancellation" flag a fetch cancels it with).
     */
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /**
     * Returns a property of the run, or null.
     */
    public Object getProperty(String name) {
        return properties.get(name);
    }

    /**
     * Sets the item the run fills.
     */
    public void setCurrentRow(Item row) {
        currentRow = row;
    }

    /**
     * Forgets the item the run filled.
     */
    public void clearCurrentRow() {
        currentRow = null;
    }

    /**
     * Creates a visitor of the same kind in the same session, whose rows go to a listener.
     *
     * @param listener what receives the rows
     * @param input what the new run reads, or null
     * @param output where it writes, or null
     * @param rowTypeHint the item that tells the types of its rows, or null
     */
    public abstract Visitor fork(ResultListener listener, Object input, Object output, Item rowTypeHint);

    /**
     * Runs a query; its rows go to the visitor's listener.
     *
     * @param sql the query
     * @param row the item whose attributes are its parameters, or null
     * @param input what it reads, or null
     * @param output where it writes, or null
     * @param listener another receiver of the rows, or null
     * @throws SqlException if the query fails
     */
    public abstract void executeSql(String sql, Item row, Object input, Object output, Object listener) throws SqlException;

    /**
     * Reads the rows of a source; they go to the visitor's listener.
     *
     * @param source the source
     * @param row the item whose attributes are its parameters, or null
     * @param input what it reads, or null
     * @param output where it writes, or null
     * @param listener another receiver of the rows, or null
     * @throws SqlException if the source fails
     */
    public abstract void executeSource(ResultSetSource source, Item row, Object input, Object output, Object listener) throws SqlException;
}
