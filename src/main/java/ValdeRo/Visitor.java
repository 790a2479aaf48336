package ValdeRo;

public interface Visitor
{

    /**
     * The environment the scripts run in (the working directory, the home directory, the
     * library directories, the variables and the imported libraries), shared by the visitors.
     */
    ScriptEnvironment environment = new ScriptEnvironment();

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

}
