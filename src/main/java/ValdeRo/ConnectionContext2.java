package ValdeRo;

import java.util.Hashtable;
import java.util.List;

public interface ConnectionContext2 {
	CompletionStatus getSession();
	
	List<Object> getParams();

	Hashtable<ClauseType, List<Object>> getNamedParams();

	Hashtable<Object, Object> getProperties();
}
