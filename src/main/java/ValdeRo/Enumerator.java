package ValdeRo;

import java.util.Enumeration;

/**
 * Walks the elements of a collection once, first to last.
 */
public interface Enumerator extends Enumeration<Object> {
}
