/*
 * Adapts any object with readToken, writeToken, acquireLock and releaseLock methods to TokenStore
 * by calling them reflectively. The constructor registers each method name and its parameter types
 * under a fixed slot, and each interface method invokes its slot with its own arguments. A null
 * delegate is rejected with IllegalArgumentException.
 */
package ValdeRo;

public class TokenStoreProxy
    implements TokenStore
{

    public TokenStoreProxy(Object delegate)
        throws Exception
    {
        if(delegate == null)
            throw new IllegalArgumentException(Messages.localize("ITokenStore implementation cannot return null token store"));
        // Four slots, 0 to 3, which must match the indices used by the invoke calls below.
        store = new ReflectiveInvoker(delegate, 4);
        store.register(0, "readToken", (new Class[] {
            ReflectiveInvoker.STRING_TYPE
        }));
        store.register(1, "writeToken", (new Class[] {
            ReflectiveInvoker.STRING_TYPE, ReflectiveInvoker.STRING_TYPE
        }));
        store.register(2, "acquireLock", (new Class[] {
            ReflectiveInvoker.STRING_TYPE, ReflectiveInvoker.INT_TYPE
        }));
        store.register(3, "releaseLock", (new Class[] {
            ReflectiveInvoker.STRING_TYPE
        }));
    }

    @Override
    public boolean isValid(String tokenAlias)
        throws Exception
    {
        // Always true; the delegate is not consulted.
        return true;
    }

    @Override
    public String readToken(String token)
        throws Exception
    {
        Object args[] = {
            token
        };
        // The delegate's result is cast to String, so a non-String return fails with
        // ClassCastException.
        return (String)store.invoke(0, args);
    }

    @Override
    public void writeToken(String token, String newToken)
        throws Exception
    {
        store.invoke(1, token, newToken);
    }

    @Override
    public void acquireLock(String token, int lockTimeout)
        throws Exception
    {
        // The int timeout is boxed because reflective arguments are passed as objects.
        store.invoke(2, token, Integer.valueOf(lockTimeout));
    }

    @Override
    public void releaseLock(String token)
        throws Exception
    {
        Object args[] = {
            token
        };
        store.invoke(3, args);
    }

    private ReflectiveInvoker store;
}
