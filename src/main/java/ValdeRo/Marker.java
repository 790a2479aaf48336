package ValdeRo;

/**
 * Marker interface.
 */
public interface Marker
{

}
