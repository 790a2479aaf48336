package ValdeRo;

/**
 * Marks the script elements that run their body when a test on an attribute or item passes
 * (such as check and exists), and so may hold an else element that runs when it fails.
 */
public interface TestClause extends Visitable {
}
