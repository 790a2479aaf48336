/*
 * Column data sink that also takes null flags for a range of rows.
 */
package ValdeRo;

public interface NullFlagSink extends ColumnDataSink {
    void setNullFlags(int startRow, int numRows, boolean[] flags);
}
