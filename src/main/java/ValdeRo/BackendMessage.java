/*
 * Reads one server packet and turns it into a typed message object. receive uses a packet already
 * held by the result, or else reads one from the stream. A one-byte packet becomes an SSL reply.
 * Any other packet must carry a five-byte header: a tag byte plus a four-byte length that counts
 * itself. The body is copied out, a handler is picked from the result's encoding or from the tag
 * table in createMessage, and that handler parses the body. Once a packet has been obtained, it is
 * released whether receive returns or throws.
 */
package ValdeRo;

public abstract class BackendMessage extends ProtocolMessage {

    public static BackendMessage receive(AbstractResult result, BufferedResultReader in, String encoding) throws Exception
    {
        final Packet pack = result.getRequest();
        // A packet already attached to the result is used first; the stream is read only when
        // there is none, and only then is the reader's window adjusted below.
        final Packet recPac = pack != null ? pack : in.readPacket();
        final byte[] data;

        if (recPac == null) {
            throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.TCP, 65541, "Failed to read server response"));
        }
        try {
            data = recPac.getData();
            BackendMessage message;
            // A packet of exactly one byte has no header and is taken as the single-byte answer to
            // an SSL request.
            if (recPac.getLength() == 1) {
                message = new SslResponseHandler(data[0]);
            } else {
                // The length at offset 1 counts its own four bytes, so the body is length - 4
                // bytes starting at index 5; data shorter than five bytes gets -1 so the check
                // below rejects it.
                final int length = data.length >= 5 ? readInt(data, 1) : -1;
                // Rejects lengths under 4 and bodies that would run past the data: with 9 bytes of
                // data, length 8 passes (4-byte body at indexes 5 to 8), but length 9 fails since
                // 5 > 4.
                if (length < 4 || length - 4 > data.length - 5) {
                    throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.TCP, 65541, "Broken server packet"));
                }
                final byte[] msgData = new byte[length-4];

                System.arraycopy(data, 5, msgData, 0, msgData.length);

                final byte tag = data[0];
                // A handler registered on the result's encoding takes precedence over the built-in
                // tag table.
                message = result.getEncoding().lookup(tag);
                if (message == null) {
                    message = BackendMessage.createMessage(tag);
                }
                if (pack == null) {
                    // Only packets read from the stream move the reader's window, by the declared
                    // length; the flag tells it whether this was a data row.
                    in.adjustWindow(length, message.getType().is(MessageTag.DATA_ROW));
                }

                if (message != null) {
                    message.parse(msgData, result);
                }
            }
            return message;
        } finally {
            // Runs on success and on every exception after the packet was obtained, so the
            // packet's buffer is always handed back.
            recPac.release();
        }
    }

    @Override
    protected String getEncodingName(final AbstractResult result) {
        return result.getEncodingName();
    }

    /**
     * Tests each MessageTag in turn and returns a fresh handler for the first match; error and
     * notice responses share one branch and split on the error tag. A tag matching none raises an
     * error carrying the tag value, so the method never returns null.
     */
    private static BackendMessage createMessage(byte type) throws Exception {
        BackendMessage msg = null;

        if (MessageTag.AUTHENTICATION.matches(type)) {
            msg = new RecordHeaderParser();
        } else if (MessageTag.BACKEND_KEY_DATA.matches(type)) {
            msg = new ParamStatus();
        } else if (MessageTag.PARAMETER_STATUS.matches(type)) {
            msg = new ParamValue();
        } else if (MessageTag.DATA_ROW.matches(type)) {
            msg = new DataRowMessage();
        } else if (MessageTag.ROW_DESCRIPTION.matches(type)) {
            msg = new RowDescriptorParser();
        } else if (MessageTag.COMMAND_COMPLETE.matches(type)) {
            msg = new CommandCompleteMessage();
        } else if (MessageTag.READY_FOR_QUERY.matches(type)) {
            msg = new ReadyForQueryMessage();
        } else if (MessageTag.PARSE_COMPLETE.matches(type)) {
            msg = new ParseCompleteMessage();
        } else if (MessageTag.ERROR_RESPONSE.matches(type) || MessageTag.NOTICE_RESPONSE.matches(type)) {
            msg = MessageTag.ERROR_RESPONSE.matches(type) ? new ErrorResponseHandler() : new NoticeMessage();
        } else if (MessageTag.BIND_COMPLETE.matches(type)) {
            msg = new BindCompleteMessage();
        } else if (MessageTag.CLOSE_COMPLETE.matches(type)) {
            msg = new CloseCompleteMessage();
        } else if (MessageTag.NO_DATA.matches(type)) {
            msg = new NoDataMessage();
        } else if (MessageTag.EMPTY_QUERY_RESPONSE.matches(type)) {
            msg = new EmptyQueryResponseMessage();
        } else if (MessageTag.PARAMETER_DESCRIPTION.matches(type)) {
            msg = new ParameterDescriptionMessage();
        } else if (MessageTag.PORTAL_SUSPENDED.matches(type)) {
            msg = new PortalSuspendedMessage();
        } else if (MessageTag.NOTIFICATION_RESPONSE.matches(type)) {
            msg = new NotificationResponseMessage();
        } else if (MessageTag.COPY_RESPONSE.matches(type)) {
            msg = new IntArrayDecoder();
        }
        if (msg != null) {
            return msg;
        }
        throw ErrorFactory.create(
            (new ErrorBuilder.Builder())
            .code(65541)
            .detail("Unknown packet {0}", type)
            .build()
        );
    }

    /**
     * Finds the zero byte ending a string and returns the index just past it; scanning starts at
     * offset + 1, so the byte at offset is never tested. For {65,66,0,67} and offset 0 it stops at
     * 2 and returns 3; with no zero before the end, a broken-packet error is raised.
     */
    protected int findStringEnd(final byte[] message, final int offset) throws Exception {
        int pos = offset;
        do {
            pos++;        	
        } while (pos < message.length && message[pos] != 0);
       	if (pos >= message.length) {
       		throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.TCP, 65541, "Broken server packet"));
    	}

        return pos+1;
    }
}
