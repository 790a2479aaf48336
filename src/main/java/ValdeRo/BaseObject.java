package ValdeRo;

import java.io.Serializable;

/**
 * The base of the small value objects of the driver's components: they are serializable and
 * describe themselves in {@link #toString()}.
 */
public abstract class BaseObject implements Serializable {

	private static final long serialVersionUID = 1L;
}
