package ValdeRo;

// Marker interface for the extended contract.
public interface ExtendedContract
 extends BaseContract
{
}
