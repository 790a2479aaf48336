package ValdeRo;

/**
 * What receives the events of the SSH engine ({@link SshSessionBase}) under {@link SshClient}:
 * the {@link TraceSink2} events, removeEntry being named removeNodeEntry.
 */
public interface SshSessionListener extends TraceSink2
{
	void removeNodeEntry(String entry);

	@Override
	default void removeEntry(String entry)
	{
		removeNodeEntry(entry);
	}
}
