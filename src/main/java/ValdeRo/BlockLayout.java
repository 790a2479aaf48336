package ValdeRo;

import java.util.Vector;

/**
 * The order in which the blocks of an index are written: their indexes in the index.
 */
class BlockLayout {

	public Vector<Integer> blockIds = new Vector<Integer>();
}
