/*
 * Declares a result cursor: close, a hasNext test, its name, current or fetched row lists, a
 * cached table and the last error.
 */
package ValdeRo;

import java.util.List;

public interface ResultCursor
{
    void close() throws Exception;
    
    boolean hasNext() throws Exception;
    
    String getCursorName() throws Exception;
    
    List<ResultRow> getRows() throws Exception;
    
    List<ResultRow> fetchRows() throws Exception;
    
    CachedTable getCache() throws Exception;
    
    Exception getError();
}
