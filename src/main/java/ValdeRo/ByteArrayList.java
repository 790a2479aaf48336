/*
 * Typed accessor that returns element n of the inherited a, cast to byte[].
 */
package ValdeRo;

class ByteArrayList extends ListWrapper
{
    public byte[] getBytes(final int n) {
        return (byte[])this.a.get(n);
    }
}
