/*
 * Supplies a list of ErrorInfo rows and can be reset.
 */
package ValdeRo;

import java.util.List;

public interface RowSource {

	public List<ErrorInfo> getRows();

	public void reset();

}
