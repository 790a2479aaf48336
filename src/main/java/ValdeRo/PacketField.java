package ValdeRo;

/**
 * A column of a result as its reader gives it (Connection2.readFields): a ColumnSpec.
 */
interface PacketField
{
}
