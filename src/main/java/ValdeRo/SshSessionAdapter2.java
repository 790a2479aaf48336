/*
 * Bridges an SshSession to an optional CatalogWriter: the session reports events to this object,
 * and each fire method forwards its arguments unchanged to the matching listener method, doing
 * nothing when no listener was given. The constructor creates the session with this adapter as
 * event sink. While the session's initializing flag is raised, it sets non-strict mode, password
 * and public-key authentication, a 60-second timeout, port 22, the known-hosts and identity
 * settings, compression and ciphers. resolveValue passes a value through to the session and turns
 * its Asn1Exception into SqlConnectionException.
 */
package ValdeRo;

public class SshSessionAdapter2 implements SshEventSink {

   /**
    * The wrapped SSH session.
    */
   private SshSession session = null;

   /**
    * The session listener.
    */
   private CatalogWriter listener = null;

   /**
    * Create a new instance.
    */
   public SshSessionAdapter2() {
      this(null);
   }

   /**
    * Create a new instance.
    */
   public SshSessionAdapter2(CatalogWriter listener) {
      this(listener, null);
   }

   /**
    * Create a new instance.
    */
   public SshSessionAdapter2(CatalogWriter listener, Object parent) {
      // Assigned only here; every fire method checks it for null before forwarding.
      this.listener = listener;

      try {
         // When parent is null, the adapter itself is passed as the session's second argument.
         session = new SshSession(this, parent == null ? this : parent);

         session.initializing = true;
         session.setStrictMode(false);
         // Each list-valued setting is one comma-separated string, here two authentication
         // methods.
         session.setAuthMethods("password,publickey");
         session.setTimeoutSeconds(60);
         session.setKnownHosts("");
         session.setPort(22);
         session.setIdentityFile("");
         session.setCompressionMethods("none,zlib");
         // Seven cipher names are given in a single comma-separated string.
         session.setCiphers("aes256-ctr,aes192-ctr,aes128-ctr,3des-ctr,aes256-gcm@openssh.com,aes128-gcm@openssh.com,chacha20-poly1305@openssh.com");
      }
      catch (Asn1Exception ce) {
      }

      // Lowered outside the try, so the flag is reset even when a setter throws an Asn1Exception,
      // which the empty catch drops.
      session.initializing = false;
   }

   /**
    * Resolve the given value through the session.
    *
    * @param  value The value to resolve.
    *
    * @return The resolved value.
    */
   public String resolveValue(String value) {
      try {
         return session.resolveValue(value);
      }
      catch (Asn1Exception ce) {
         // The wrapper is unchecked, since this method declares no throws clause.
         throw new SqlConnectionException(ce);
      }
   }

   @Override
   public void firePrompts(String text, int count, String label, int[] codes, String[] names, String[] values, String[] extras) {
      if (listener != null) {
         listener.onPrompts(text, count, label, codes, names, values, extras);
      }
   }

   @Override
   public void fireConfirmation(String text, int code, boolean[] accept) {
      // accept is passed as the same array object, so anything the listener writes into it is
      // visible to the session after this returns.
      if (listener != null) {
         listener.onConfirmation(text, code, accept);
      }
   }

   @Override
   public void fireAttributeUpdate(String id, String user, String path, int type, long size, String owner, String group, int permissions, long accessTime, long createTime, long modifyTime, int count, int flags, String extension, boolean before, int[] result) {
      if (listener != null) {
         // All sixteen values go through in the same order, and result is the same array, so a
         // value the listener stores there reaches the caller.
         listener.onAttributeUpdate(id, user, path, type, size, owner, group, permissions, accessTime, createTime, modifyTime, count, flags, extension, before, result);
      }
   }

   @Override
   public void firePathRequest(String id, String user, String path, boolean before, int[] result) {
      if (listener != null) {
         listener.onPathRequest(id, user, path, before, result);
      }
   }

   @Override
   public void firePathRemoval(String id, String user, String path, boolean before, int[] result) {
      if (listener != null) {
         listener.onPathRemoval(id, user, path, before, result);
      }
   }

   @Override
   public void fireStatus(String text, int code, String detail) {
      if (listener != null) {
         listener.onStatus(text, code, detail);
      }
   }

   @Override
   public void fireError(String text, int code, String detail) {
      if (listener != null) {
         listener.onError(text, code, detail);
      }
   }

   @Override
   public void firePathRename(String id, String user, String path, String newPath, int[] result) {
      if (listener != null) {
         listener.onPathRename(id, user, path, newPath, result);
      }
   }

   @Override
   public void fireOpenRequest(String id, String user, String path, int access, int options, int type, long size, String owner, String group, int permissions, long accessTime, long createTime, long modifyTime, int count, int flags, String handle, String[] extensions, boolean before, int[] result) {
      // Nineteen arguments are forwarded by position, so swapping same-typed ones, such as the
      // three time values, in either signature would still compile.
      if (listener != null) {
         listener.onOpenRequest(id, user, path, access, options, type, size, owner, group, permissions, accessTime, createTime, modifyTime, count, flags, handle, extensions, before, result);
      }
   }

   @Override
   public void fireDataRequest(String id, String user, String handle, long offset, int length, int[] result) {
      if (listener != null) {
         listener.onDataRequest(id, user, handle, offset, length, result);
      }
   }

   @Override
   public void fireDirectoryRemoval(String id, String user, String path, boolean before, int[] result) {
      if (listener != null) {
         listener.onDirectoryRemoval(id, user, path, before, result);
      }
   }

   @Override
   public void fireHandleRequest(String id, String user, String path, String handle, int flags, boolean before, int[] result) {
      if (listener != null) {
         listener.onHandleRequest(id, user, path, handle, flags, before, result);
      }
   }

   @Override
   public void firePositionRequest(String id, String user, String handle, long offset, boolean before, int[] result) {
      if (listener != null) {
         listener.onPositionRequest(id, user, handle, offset, before, result);
      }
   }

   @Override
   public void fireListRequest(String id, String user, String path, int count, int[] types, long[] sizes, String[] owners, String[] groups, int[] permissions, long[] accessTimes, long[] createTimes, long[] modifyTimes, int[] counts, int[] flags, String[] names, int[] result) {
      // The parallel arrays are handed over as the same objects, so the listener can fill names,
      // sizes and the other columns in place.
      if (listener != null) {
         listener.onListRequest(id, user, path, count, types, sizes, owners, groups, permissions, accessTimes, createTimes, modifyTimes, counts, flags, names, result);
      }
   }

   @Override
   public void fireLog(String id, int level, String message, String type) {
      if (listener != null) {
         // This event carries no result array, so nothing flows back to the session.
         listener.onLog(id, level, message, type);
      }
   }

   @Override
   public void fireExtendedRequest(String id, String user, String name, int count, String[] values, int[] result) {
      if (listener != null) {
         listener.onExtendedRequest(id, user, name, count, values, result);
      }
   }

   @Override
   public void fireAttributeQuery(String id, String user, String path, int type, long size, String owner, String group, int permissions, long accessTime, long createTime, long modifyTime, int count, int flags, String extension, boolean before, int[] result) {
      if (listener != null) {
         listener.onAttributeQuery(id, user, path, type, size, owner, group, permissions, accessTime, createTime, modifyTime, count, flags, extension, before, result);
      }
   }

   @Override
   public void fireMessage(String id, String message) {
      if (listener != null) {
         listener.onMessage(id, message);
      }
   }

   @Override
   public void fireServerAuthentication(String id, String user, String key, String fingerprint, String algorithm, boolean[] accept, boolean[] flags, String[] names, String[] values, String extra) {
      if (listener != null) {
         // accept and flags are shared boolean arrays, so the listener's decision is written into
         // them rather than returned.
         listener.onServerAuthentication(id, user, key, fingerprint, algorithm, accept, flags, names, values, extra);
      }
   }
}
