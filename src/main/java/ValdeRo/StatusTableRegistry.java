package ValdeRo;

/**
 * The status table in use, under the name that ReplicationStatusTable2 gives it: the same
 * registry as {@link StatusTables}.
 */
class StatusTableRegistry extends StatusTables
{
}
