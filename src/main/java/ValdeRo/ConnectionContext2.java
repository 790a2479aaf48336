package ValdeRo;

import java.util.Hashtable;
import java.util.List;

public interface ConnectionContext2 {
	CompletionStatus getSession();

	/** Returns how far the source runs the query (same as getSession). */
	default CompletionStatus getStatus() {
		return getSession();
	}
	
	List<Object> getParams();

	Hashtable<ClauseType, List<Object>> getNamedParams();

	Hashtable<Object, Object> getProperties();
}
