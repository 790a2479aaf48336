/*
 * Joins the member, group and declaring group ids with NUL separators and optionally encodes the
 * result.
 */
package ValdeRo;

class KeyComposer extends EncodedKeyBase
{
    public String compose(String groupId, String declaringGroupId, String memberId)
    {
        String res = memberId + '\0' + groupId + '\0' + declaringGroupId;
        // With mode -1 the raw join is returned, so "m", "g", "d" give m, NUL, g, NUL, d; mode 1
        // also strips CR and LF from the encoded text.
        if (mode != -1)
        {
            res = StringCodec.encode(mode, res);
            if (mode == 1)
            {
                res = res.replace("\r", "");
                res = res.replace("\n", "");
            }
        }
        return res;
    }
}
