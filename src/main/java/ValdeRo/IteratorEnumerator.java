package ValdeRo;

import java.util.Iterator;

/**
 * An {@link Enumerator} over the elements an {@link Iterator} gives.
 */
class IteratorEnumerator implements Enumerator {

	private final Iterator<?> iterator;

	/**
	 * Creates an enumerator over the elements of an iterator.
	 */
	public IteratorEnumerator(Iterator<?> iterator) {
		this.iterator = iterator;
	}

	@Override
	public boolean hasMoreElements() {
		return iterator.hasNext();
	}

	@Override
	public Object nextElement() {
		return iterator.next();
	}
}
