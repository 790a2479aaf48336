package ValdeRo;

/**
 * How a CACHE statement copies a table into the local cache: the mode, the schema and data
 * flags, and the settings that its TableDescriptor gives.
 */
public class CacheOptions implements Cloneable {

	/** 0: a table; 1: the schema only; 3: a statement; 4: a query. */
	public int mode;
	/** 1: drop the existing table; 2, 8, 16, 32: alter the cached schema to fit. */
	public int schemaFlags;
	/** 1: truncate; 2: upsert; 4: trim values; 8: ignore nulls. */
	public int dataFlags;
	public int transferFlags;
	/** 0: as read; 1: UTC; 2: local time. */
	public int dateTimeMode;
	public int nullHandling;
	public int quoteIdentifiersMode;
	public int upperCaseMode;
	public int batchSize;
	public int transactionSize;
	public int timeout;
	public int maxNameLength;
	public int rowLimit;
	public int retryCount;
	public int retryInterval;
	public int pageSize;
	public int pageOffset;
	public boolean autoCommit;
	public boolean normalizeNames;
	public boolean enabled;
	public boolean pageDescending;
	public boolean pagingEnabled;
	public boolean recreateTable;
	public boolean schemaChanged;
	public boolean parallel;
	public boolean commitOnError;
	public boolean trace;
	public String registryKey;
	public String checkColumn;
	public String modifiedColumn;
	public String cacheSchema;
	public String tempTableName;
	public String targetTable;
	public String columnMapping;
	public String primaryKeys;
	public String lastModified;
	public String deleteMode;
	public String pageColumn;
	public String[] keyColumns;

	public boolean hasMode(int mode) {
		return this.mode == mode;
	}

	public boolean hasFlag(int flag) {
		return (schemaFlags & flag) != 0;
	}

	public CacheOptions copy() {
		try {
			CacheOptions copy = (CacheOptions) clone();
			copy.keyColumns = keyColumns == null ? null : keyColumns.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
