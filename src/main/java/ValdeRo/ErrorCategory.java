/*
 * Names the categories an error can belong to, as plain constants without data.
 */
package ValdeRo;

public enum ErrorCategory {
	HTTP,
	TCP, 
	TLS, 
	SQL,
	STMT,
	OAUTH,
	METADATA,
	CLUSTER,
	STORAGE,
	DATA_SOURCE,
	RSB, 
	BULK,
	CORE;
}
