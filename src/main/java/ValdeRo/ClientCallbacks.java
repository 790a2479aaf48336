/*
 * Ties a ClientComponent to an optional ClientListener. The constructor builds the component with
 * this object as its event sink and the given source object, or this object when that is null,
 * then sets empty-string, zero and empty-array defaults. execute passes strings to the component,
 * and onError forwards codes and messages to the listener.
 */
package ValdeRo;

public class ClientCallbacks implements ClientEventSink
{
    private ClientComponent connection;
    private ClientListener callbacks;
    
    public ClientCallbacks() {
        this(null);
    }
    
    public ClientCallbacks(final ClientListener listener) {
        this(listener, null);
    }
    
    public ClientCallbacks(final ClientListener callbacks, final Object o) {
        this.connection = null;
        this.callbacks = null;
        this.callbacks = callbacks;
        try {
            (this.connection = new ClientComponent(this, (o == null) ? this : o)).bW = true;
            this.connection.e(false);
            this.connection.a("");
            this.connection.b("");
            this.connection.c("");
            this.connection.d("");
            this.connection.e("");
            this.connection.f("");
            this.connection.g("");
            this.connection.a(0);
            this.connection.j("");
            this.connection.b(0);
            this.connection.a(new byte[0]);
            this.connection.i("");
            this.connection.h("");
            this.connection.c(0);
        }
        catch (AsnException ex) {}
        this.connection.bW = false;
    }
    
    public String execute(final String s) {
        try {
            return this.connection.aU(s);
        }
        catch (AsnException ex) {
            // SqlConnectionException must be unchecked, because execute declares no exceptions.
            throw new SqlConnectionException(ex);
        }
    }
    
    @Override
    public void onError(final int n, final String s) {
        // Errors are dropped when no listener was supplied.
        if (this.callbacks != null) {
            this.callbacks.a(n, s);
        }
    }
}
