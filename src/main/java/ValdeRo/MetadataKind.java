package ValdeRo;

/**
 * What a metadata query of the protocol server lists.
 */
enum MetadataKind
{
	CATALOGS,
	TABLES,
	COLUMNS,
	PROCEDURES
}
