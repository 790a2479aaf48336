package ValdeRo;

public interface Closeable
{
	void close() throws Exception;
	
	public SourceInfo source();
}
