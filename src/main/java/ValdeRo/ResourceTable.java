package ValdeRo;

import java.util.Collection;
import java.util.Hashtable;

class ResourceTable extends ResourcePool {

	public ResourceTable(int size) {
		super(size);
	}

	protected void closeEntry(String key) throws Exception {
		PreparedCursorStatement command = (PreparedCursorStatement)lookup(key);
		if (command != null) {
			command.release();
		}
	}

	@Override
	protected void closeAll(Hashtable table) throws Exception {
		for (PreparedCursorStatement command : (Collection<PreparedCursorStatement>) table.values()) {
			command.release();
		}

	}

	@Override
	protected void closeObject(Object key) throws Exception {
		closeEntry((String)key);
	}


}
