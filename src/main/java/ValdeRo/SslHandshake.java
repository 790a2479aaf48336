/*
 * Handshake that starts by writing an SSL request and expecting an SslResponseNode. When the reply
 * is an SslResponseHandler, a declined request throws a TLS error and an accepted one starts TLS
 * on the channel's socket; nextNode returns null in every case, and any other message type is
 * ignored.
 */
package ValdeRo;

class SslHandshake extends BufferedNodeWriter<SaslAuthHandshake> {
    @Override
    protected AbstractEncodedWriter nextNode(SaslAuthHandshake cxt, AbstractEncodedWriter prevNode,
                                                 BackendMessage inputMessage) throws Exception {

        if (inputMessage instanceof SslResponseHandler) {
            if (!((SslResponseHandler) inputMessage).isSslAccepted())
                throw ErrorFactory.create(
                    new ErrorMessage(
                        ProtocolCategory.TLS,
                        327683,
                        "Server declined secure connection")
                );
            cxt.getChannel().getSocket().startTls();
        }
        return null;
    }


    @Override
    protected AbstractEncodedWriter firstNode(SaslAuthHandshake connectionContext) {
        getOutput().writeSslRequest();
        return new SslResponseNode();
    }

	@Override
    public String toString() {
        return "Handshake with SSL";
    }
}
