package ValdeRo;

/**
 * Marks the script elements that run their body when a condition holds (such as if), and so
 * may hold an else element that runs when it does not.
 */
public interface ConditionalClause extends Visitable {
}
