package ValdeRo;

/**
 * Listens to the events of a string decryption component ({@link SymmetricEventSink}).
 */
public interface SymmetricListener extends SymmetricEventSink
{
}
