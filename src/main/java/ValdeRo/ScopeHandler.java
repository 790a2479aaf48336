package ValdeRo;

/**
 * The service of a connection's settings that answers for its data types
 * ({@link MetadataTypes}); the live connection passes it the SupportNativeDataType setting.
 */
public interface ScopeHandler
{
}
