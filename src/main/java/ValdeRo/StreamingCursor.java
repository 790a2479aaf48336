package ValdeRo;

/**
 * Marks a result reader whose rows are read from their source as they come instead of being
 * held in memory ({@link SchemaCursor#isStreaming()} tells it of its delegate).
 */
public interface StreamingCursor extends Connection2
{
}
