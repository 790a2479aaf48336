/*
 * Adapts an Iterator to Cursor: hasMore advances and caches the element, and next returns it, so
 * each next must follow a true hasMore.
 */
package ValdeRo;

import java.util.Iterator;

class IteratorAdapter implements Cursor {

	private Iterator iterator = null ;
	private Object current = null ;

	IteratorAdapter( Iterator iterator ) {
		this.iterator = iterator ;
	}

	@Override
  public boolean hasMore() {
		if ( ! iterator.hasNext() )
		  return false ;
		current = iterator.next() ;
		return true ;
	}

	@Override
  public Object next() {
		return current ;
	}

}
