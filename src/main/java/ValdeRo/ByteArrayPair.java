/*
 * Holds two byte arrays in public fields, with no checks.
 */
package ValdeRo;

class ByteArrayPair
{

    public byte[] first;
    public byte[] second;

}
