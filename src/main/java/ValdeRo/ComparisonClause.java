package ValdeRo;

/**
 * Marks the script elements that run their body when two values compare as they ask (such as
 * equals and notequals), and so may hold an else element that runs when they do not.
 */
public interface ComparisonClause extends Visitable {
}
