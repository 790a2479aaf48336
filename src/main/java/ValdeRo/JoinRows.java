package ValdeRo;

import java.util.ArrayList;

/**
 * The join column values of the rows read from one side of a join, in the order they were read,
 * that the other side's query is matched on.
 */
public class JoinRows extends ArrayList<JoinValue>
{
	private static final long serialVersionUID = 1L;
}
