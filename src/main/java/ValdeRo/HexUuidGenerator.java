/*
 * Hex of a random UUID's hash code: one to eight digits.
 */
package ValdeRo;

import java.util.UUID;

class HexUuidGenerator
{
    public static String generate()
    {
        return Integer.toHexString(UUID.randomUUID().hashCode());
    }
}
