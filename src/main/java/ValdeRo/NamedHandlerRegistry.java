/*
 * Registry of name-to-handler pairs kept in insertion order. findEntry scans linearly and returns
 * the first name that StringUtils.p matches, or null. register replaces the handler of a matching
 * entry rather than adding a duplicate. Both methods lock the registry, and the findEntry call
 * inside register re-enters the same monitor.
 */
package ValdeRo;

import java.util.ArrayList;

final class NamedHandlerRegistry
{
    public final ArrayList<NameValuePair> entries;
    
    public NamedHandlerRegistry() {
        this.entries = new ArrayList<NameValuePair>();
    }
    
    public synchronized NameValuePair findEntry(final String s) {
        for (final NameValuePair nameValuePair : this.entries) {
            if (StringUtils.p(s, nameValuePair.name)) {
                return nameValuePair;
            }
        }
        return null;
    }
    
    public synchronized void register(final String s, final NamedHandler handler) {
        final NameValuePair entry = this.findEntry(s);
        if (entry != null) {
            entry.value = handler;
        }
        else {
            final NameValuePair nameValuePair = new NameValuePair();
            nameValuePair.name = s;
            nameValuePair.value = handler;
            this.entries.add(nameValuePair);
        }
    }
}
