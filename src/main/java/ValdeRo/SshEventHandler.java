package ValdeRo;

/**
 * What receives the events of the engine of the SSH client component {@link SshSessionAdapter}:
 * the events of its listener, {@link SchemaListener}, which the component forwards.
 */
public interface SshEventHandler extends SchemaListener
{
}
