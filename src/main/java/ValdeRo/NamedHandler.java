package ValdeRo;

/**
 * A metadata provider registered under a name in a {@link NamedHandlerRegistry}: the registry
 * keeps it as the {@link SqlValue} of its entry.
 */
interface NamedHandler extends SqlValue
{
}
