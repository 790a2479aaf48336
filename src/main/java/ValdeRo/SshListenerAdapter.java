/*
 * Forwards events raised by an SshListenerSession to an optional MessageSink3 and exposes the
 * session's value resolution through decryptText. The constructor creates the session with this
 * adapter as event source and with the given invoker, or the adapter itself when none is given. It
 * turns off strict mode, agent forwarding and X11 forwarding during setup. Each fire method passes
 * its arguments unchanged to the matching listener method and does nothing when no listener was
 * supplied.
 */
package ValdeRo;

/**
 * A SSH listener adapter.
 */
public class SshListenerAdapter implements SshListenerEvents {

   /**
    * Created in the constructor and used by decryptText for every resolution.
    */
   private SshListenerSession session = null;
   private MessageSink3 listener = null;

   /**
    * Create a new instance.
    */
   public SshListenerAdapter() {
      this(null);
   }

   /**
    * Create a new instance.
    */
   public SshListenerAdapter(MessageSink3 listener) {
      // Both shorter constructors chain here, passing null for whatever they omit.
      this(listener, null);
   }

   /**
    * Create a new instance.
    */
   public SshListenerAdapter(MessageSink3 listener, Object invoker) {
      this.listener = listener;

      try {
         this.session = new SshListenerSession(this, (invoker == null ? this : invoker));

         // The setup calls below run while this flag is raised.
         this.session.initializing = true;

         this.session.setStrictMode(false);
         this.session.setAgentForwarding(false);
         this.session.setX11Forwarding(false);
      }
      catch (Asn1Exception ce) {
      }

      // Cleared outside the try, so the flag is lowered even when a setup call throws.
      this.session.initializing = false;
   }

   public String decryptText(String text) {
      try {
         // An Asn1Exception is rethrown as SqlConnectionException; because this method declares no
         // throws clause, that wrapper is unchecked.
         return this.session.resolveValue(text);
      }
      catch (Asn1Exception ce) {
         throw new SqlConnectionException(ce);
      }
   }

   @Override
   public void fireDetail(String clause, String transaction, int scheme, String table) {
      // listener is assigned only in the constructor, so a null here stays null for the adapter's
      // whole life.
      if (this.listener != null) {
         this.listener.notifyDetail(clause, transaction, scheme, table);
      }
   }

   @Override
   public void fireMessage(String decimal, String name, String row) {
      if (this.listener != null) {
         this.listener.notifyMessage(decimal, name, row);
      }
   }

   @Override
   public void fireFlush() {
      if (this.listener != null) {
         this.listener.flush();
      }
   }

   @Override
   public void fireEvent(String adapter, String context, int diff, String text) {
      if (this.listener != null) {
         this.listener.notifyEvent(adapter, context, diff, text);
      }
   }

   @Override
   public void fireCode(int index, String value) {
      if (this.listener != null) {
         this.listener.onCode(index, value);
      }
   }

   @Override
   public void firePair(String tag, String value) {
      if (this.listener != null) {
         this.listener.onPair(tag, value);
      }
   }

   @Override
   public void fireFull(String procedure, String reject, String from, String text) {
      if (this.listener != null) {
         this.listener.notifyFull(procedure, reject, from, text);
      }
   }

   @Override
   public void fireTriple(String provider, String resource, String message) {
      if (this.listener != null) {
         this.listener.notifyTriple(provider, resource, message);
      }
   }

   @Override
   public void fireRecordTriple(String bucket, String table, String column) {
      if (this.listener != null) {
         this.listener.recordTriple(bucket, table, column);
      }
   }

   @Override
   public void fireSingle(String literal) {
      if (this.listener != null) {
         this.listener.onSingle(literal);
      }
   }

   @Override
   public void fireRecordFull(String scheme, String table, String option, String text) {
      if (this.listener != null) {
         this.listener.recordFull(scheme, table, option, text);
      }
   }

   @Override
   public void fireRaw(int type, String token, int alias, String currency, String table, String unit, String method, int limit) {
      if (this.listener != null) {
         this.listener.notifyRaw(type, token, alias, currency, table, unit, method, limit);
      }
   }
}
