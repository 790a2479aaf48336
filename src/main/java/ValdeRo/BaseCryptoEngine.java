package ValdeRo;

/**
 * The base of the driver's public-key engines (the elliptic-curve engine extends it).
 */
public abstract class BaseCryptoEngine
{
}
