package ValdeRo;

/**
 * The root of the engine's computing objects whose result the caller reads once they ran (a
 * signer's signature, for one: DsaSigner through AbstractBaseResult). It asks nothing of them.
 */
public abstract class ResultBase
{
}
