/*
 * Ties a ProxyClient to an optional ProxyClientListener. The constructor builds the client with
 * this object as its sink and the given source, or this object when that is null, then sets
 * defaults. execute relays strings to the client, and onError forwards to the listener.
 */
package ValdeRo;

public class ProxyConnectionCallbacks implements ErrorListener
{
    private ProxyClient connection;
    private ProxyClientListener callbacks;
    
    public ProxyConnectionCallbacks() {
        this(null);
    }
    
    public ProxyConnectionCallbacks(final ProxyClientListener listener) {
        this(listener, null);
    }
    
    public ProxyConnectionCallbacks(final ProxyClientListener callbacks, final Object o) {
        this.connection = null;
        this.callbacks = null;
        this.callbacks = callbacks;
        try {
            // bW stays true while the defaults are applied. An AsnException skips the remaining
            // setters, but bW is still reset below.
            this.connection = new ProxyClient(this, (o == null) ? this : o);
            this.connection.bW = true;
            this.connection.e(false);
            this.connection.a(2);
            this.connection.b(new byte[0]);
            this.connection.a(new byte[0]);
            this.connection.a("");
            this.connection.c(new byte[0]);
            this.connection.a(false);
        }
        catch (AsnException ex) {}
        this.connection.bW = false;
    }
    
    public String execute(final String s) {
        try {
            return this.connection.aU(s);
        }
        catch (AsnException ex) {
            // SqlConnectionException must be unchecked, since execute declares none.
            throw new SqlConnectionException(ex);
        }
    }
    
    @Override
    public void onError(final int n, final String s) {
        // Errors are dropped when no listener was given.
        if (this.callbacks != null) {
            this.callbacks.a(n, s);
        }
    }
}
