/*
 * Ties an SshClient to an optional SshListener. The constructor creates the client with this
 * object as its event sink, and with o as the source, or this object when o is null. It then
 * applies defaults: "none,zlib", a comma-separated cipher name list, 22, 60 and several empty or
 * zero values. execute relays strings to the client, and every sink method forwards its arguments
 * to the listener when one exists.
 */
package ValdeRo;

public class SshSessionCallbacks implements SshEventSink
{
    private SshClient connection;
    private SshListener callbacks;
    
    public SshSessionCallbacks() {
        this(null);
    }
    
    public SshSessionCallbacks(final SshListener listener) {
        this(listener, null);
    }
    
    public SshSessionCallbacks(final SshListener callbacks, final Object o) {
        this.connection = null;
        this.callbacks = null;
        this.callbacks = callbacks;
        try {
            (this.connection = new SshClient(this, (o == null) ? this : o)).bW = true;
            this.connection.e(false);
            this.connection.E("");
            this.connection.h_(0);
            this.connection.m(false);
            this.connection.F("");
            this.connection.u(2);
            ((SshClientBase)this.connection).c("none,zlib");
            ((SshClientBase)this.connection).d("aes256-ctr,aes192-ctr,aes128-ctr,3des-ctr,aes256-gcm@openssh.com,aes128-gcm@openssh.com,chacha20-poly1305@openssh.com");
            ((SshClientBase)this.connection).b("");
            this.connection.z("");
            ((SshClientBase)this.connection).n(22);
            this.connection.y("");
            this.connection.b(0L);
            this.connection.i(60);
        }
        catch (AsnException ex) {}
        this.connection.bW = false;
    }
    
    public String execute(final String s) {
        try {
            return this.connection.aU(s);
        }
        catch (AsnException ex) {
            // SqlConnectionException must be unchecked, since execute declares no exceptions.
            throw new SqlConnectionException(ex);
        }
    }
    
    @Override
    public void a(final int n, final String s) {
        // Each forwarder drops its event when no listener was supplied.
        if (this.callbacks != null) {
            this.callbacks.a(n, s);
        }
    }
    
    @Override
    public void a(final String s, final int n, final String s2) {
        if (this.callbacks != null) {
            this.callbacks.a(s, n, s2);
        }
    }
    
    @Override
    public void a(final String s, final String s2, final boolean b, final long n, final String s3, final boolean b2) {
        if (this.callbacks != null) {
            this.callbacks.a(s, s2, b, n, s3, b2);
        }
    }
    
    @Override
    public void b(final int n, final String s) {
        if (this.callbacks != null) {
            this.callbacks.b(n, s);
        }
    }
    
    @Override
    public void b(final int n, final String s, final String s2) {
        if (this.callbacks != null) {
            // This forwards to the listener's a(int, String, String), while the sink's a(int,
            // String, String) below forwards to the listener's b. Sink and listener method names
            // do not pair one-to-one.
            this.callbacks.a(n, s, s2);
        }
    }
    
    @Override
    public void a(final int n, final String s, final String s2, final String s3) {
        if (this.callbacks != null) {
            this.callbacks.a(n, s, s2, s3);
        }
    }
    
    @Override
    public void a(final int n, final String s, final String s2) {
        if (this.callbacks != null) {
            this.callbacks.b(n, s, s2);
        }
    }
    
    @Override
    public void a(final String[] array) {
        if (this.callbacks != null) {
            this.callbacks.a(array);
        }
    }
    
    @Override
    public void a(final String s, final String s2, final String s3, final String[] array, final boolean b) {
        if (this.callbacks != null) {
            this.callbacks.a(s, s2, s3, array, b);
        }
    }
    
    @Override
    public void a(final byte[] array, final String s, final String s2, final String s3, final String s4, final String s5, final boolean[] array2) {
        if (this.callbacks != null) {
            this.callbacks.a(array, s, s2, s3, s4, s5, array2);
        }
    }
    
    @Override
    public void e(final String s) {
        if (this.callbacks != null) {
            // The sink's e(String) arrives at the listener's a(String).
            this.callbacks.a(s);
        }
    }
    
    @Override
    public void c(final int n, final String s, final String s2) {
        if (this.callbacks != null) {
            this.callbacks.c(n, s, s2);
        }
    }
    
    @Override
    public void a(final int n, final String s, final String s2, final long n2, final int n3, final byte[] array, final boolean[] array2) {
        if (this.callbacks != null) {
            this.callbacks.a(n, s, s2, n2, n3, array, array2);
        }
    }
}
