package ValdeRo;

// Marker interface.
public interface DriverMarker
 extends DriverBase
{
}
