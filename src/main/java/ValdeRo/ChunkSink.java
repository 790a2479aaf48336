/*
 * Callback for a chunked byte stream: each method receives a byte range, given as start and
 * length, for one chunk kind (data, header, footer or error), plus a flag marking error content.
 */
package ValdeRo;

public abstract interface ChunkSink
{
  public abstract void writeData(byte[] bytes, int start, int length, boolean isError);

  public abstract void writeHeader(byte[] bytes, int start, int length, boolean isError);

  public abstract void writeFooter(byte[] bytes, int start, int length, boolean isError);

  public abstract void writeErrorChunk(byte[] bytes, int start, int length, boolean isError);
}
