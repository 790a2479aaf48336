package ValdeRo;

public interface Visitor
{

    /**
     * The environment the scripts run in (the working directory, the home directory, the
     * library directories, the variables and the imported libraries), shared by the visitors.
     */
    ScriptEnvironment environment = new ScriptEnvironment();

    /**
     * The session the scripts run in: their shared environment (its name marks their log entries).
     */
    ScriptEnvironment session = environment;

    /**
     * Where the scripts' log entries go (the _log item writes to it).
     */
    Logger logger = new Logger();

    /**
     * The feeds saved in memory (rsbcache://local/mem/NAME), by URL: each a Vector of
     * {@link FeedItem}, the header first.
     */
    java.util.Map<String, java.util.Vector> savedFeeds = new java.util.concurrent.ConcurrentHashMap<String, java.util.Vector>();

    /**
     * The working directories of the scripts, innermost on top: the process's working directory
     * at first.
     */
    java.util.Stack<String> workingDirs = initialWorkingDirs();

    /**
     * Returns a stack that holds the process's working directory.
     */
    static java.util.Stack<String> initialWorkingDirs() {
        java.util.Stack<String> dirs = new java.util.Stack<String>();
        dirs.push(environment.workingDirectory);
        return dirs;
    }

    public void visit(Visitable node) throws Exception;

    /**
     * Tells the visitor where the element it is about to run stands in the script ("path:line"),
     * for the messages of the errors it meets; by default the visitor keeps no location.
     *
     * @param location where the element stands
     */
    default void setLocation(String location) {
    }

    /**
     * Tells the visitor that it goes into an element (before its children run); by default the
     * visitor keeps no trace of the elements it runs.
     *
     * @param element the element
     */
    default void enter(Visitable element) {
    }

    /**
     * Tells the visitor that it leaves an element (after its children ran or failed); by
     * default the visitor keeps no trace of the elements it runs.
     *
     * @param element the element
     */
    default void exit(Visitable element) {
    }

    /**
     * Tells the visitor that an element failed; the element throws the error on after this.
     * By default the visitor records nothing.
     *
     * @param element the element
     * @param error the error
     */
    default void fail(Visitable element, Exception error) {
    }

    /**
     * Tells the visitor that an element failed with a script error (the same as
     * {@link #fail(Visitable, Exception)}); the element throws the error on after this.
     *
     * @param element the element
     * @param error the error
     */
    default void error(Visitable element, SqlException error) {
        fail(element, error);
    }

    /**
     * Returns the libraries the scripts imported: by default those of the shared environment.
     */
    default ScriptLibraries getLibraries() {
        return environment.libraries;
    }

    /**
     * Tells the visitor the position (the line) of the element it is about to run; by default
     * the visitor keeps no location.
     *
     * @param position the line of the element in its script
     */
    default void setPosition(int position) {
    }

    /**
     * Tells the visitor where the element it goes into stands ("path:line"): the same as
     * {@link #setLocation(String)}.
     *
     * @param location where the element stands
     */
    default void enter(String location) {
        setLocation(location);
    }

    /**
     * Tells the visitor that it goes into a try element: the same as {@link #enter(Visitable)}.
     *
     * @param element the try element
     */
    default void visit(TryElement element) {
        enter(element);
    }

    /**
     * Tells the visitor that an element failed with a script error: the same as
     * {@link #error(Visitable, SqlException)}.
     *
     * @param element the element
     * @param error the error
     */
    default void onError(Visitable element, SqlException error) {
        error(element, error);
    }

    /**
     * Tells the visitor that a try element failed (no catch handled its error): the same as
     * {@link #error(Visitable, SqlException)}.
     *
     * @param element the element
     * @param error the error
     */
    default void visitError(Visitable element, SqlException error) {
        error(element, error);
    }

    /**
     * Returns the scope the running script sets its values in.
     */
    Scope getScope();

    /**
     * Creates a new, empty scope.
     */
    default Scope createScope() {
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
    void call(String script, Scope scope, Object input, Object output, Object listener) throws SqlException;

    /**
     * Returns the header item of the feed the running script gives.
     */
    FeedItem getHeader();

    /**
     * Returns the item the running script fills before it emits it.
     */
    FeedItem getCurrentItem();

    /**
     * Gives an item of the feed to whoever reads the script's output.
     *
     * @param item the item
     * @throws SqlException if the reader refuses it
     */
    void emit(FeedItem item) throws SqlException;

    /**
     * Creates an empty bag of properties for a request.
     */
    default PropertyBag createBag() {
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
    void request(String resource, PropertyBag demand, ResultListener listener, PropertyBag offer, PropertyBag correlation) throws SqlException;
}
