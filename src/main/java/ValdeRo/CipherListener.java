package ValdeRo;

/**
 * Listens to the events of a string encryption component ({@link CipherEventSink}).
 */
public interface CipherListener extends CipherEventSink
{
}
