/*
 * Copies the options by building a new instance and feeding each of seventeen getter results to
 * the matching setter, instead of calling Object.clone. So only these values carry over, and the
 * declared CloneNotSupportedException is never thrown.
 */
package ValdeRo;

public class ConnectionOptionsCopy extends ConnectionOptions
{
    @Override
    public Object clone() throws CloneNotSupportedException {
        final ConnectionOptionsCopy connectionOptionsCopy = new ConnectionOptionsCopy();
        connectionOptionsCopy.a(this.e());
        connectionOptionsCopy.a(this.f());
        connectionOptionsCopy.a(this.g());
        connectionOptionsCopy.b(this.h());
        connectionOptionsCopy.b(this.i());
        connectionOptionsCopy.c(this.l());
        connectionOptionsCopy.d(this.m());
        connectionOptionsCopy.a(this.p());
        // The value from t() goes through ByteUtils.c before it is set.
        connectionOptionsCopy.b(ByteUtils.c(this.t()));
        connectionOptionsCopy.g(this.v());
        connectionOptionsCopy.c(this.n());
        connectionOptionsCopy.e(this.q());
        connectionOptionsCopy.c(this.d());
        connectionOptionsCopy.d(this.w());
        connectionOptionsCopy.a(this.a());
        connectionOptionsCopy.b(this.c());
        connectionOptionsCopy.e(this.x());
        return connectionOptionsCopy;
    }
}
