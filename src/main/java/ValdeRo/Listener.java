package ValdeRo;

/**
 * The state of a pass that runs the rewrite steps of a statement through their process
 * method ({@link CommandTask#process(ColumnDefault, Listener)}): the caller of the pass that
 * follows it.
 */
public interface Listener {
}
