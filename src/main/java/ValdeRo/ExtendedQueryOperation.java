/*
 * Steps a query request through a chain of writer actions. The next action is chosen from the tags
 * of the previous action and of each backend message. Three flags carry state between calls.
 * parseSeen arms on COMMAND_COMPLETE so the next READY_FOR_QUERY yields an execute. namedPortal is
 * recomputed per request and spent on one bind. inBlockPending records an error on a named portal
 * inside a block until begin() reads and clears it.
 */
package ValdeRo;

class ExtendedQueryOperation extends RunQueryAction<ExtendedRequest> {
    private boolean parseSeen;
    private boolean inBlockPending;
    private boolean namedPortal;
    private String portalName;

    // Returns the pending in-block error flag and clears it.
    @Override
    protected boolean begin() {
        // The finally runs after the return value is taken, so a pending error is reported to one
        // caller and later calls see false.
        try {
            return inBlockPending;
        } finally {
            inBlockPending = false;
        }
    }

    @Override
    protected AbstractEncodedWriter chooseAction(ExtendedRequest request) throws Exception {
        // Null or empty portal gives false.
        namedPortal = !StringUtils.isEmpty(request.getPortal());
        return super.chooseAction(request);
    }

    @Override
    protected AbstractEncodedWriter createExecuteAction(ExtendedRequest request) {
        // Consumes the pending flag: after an in-block error the portal is described instead of
        // parsed again.
        return begin() ? new DescribeAction(request.getPortal()) : new ParseAction(request.getStatement(), request.getFormats(), request.getParameters());
    }

    @Override
    protected AbstractEncodedWriter processMessage(ExtendedRequest request, AbstractEncodedWriter action, BackendMessage message) throws Exception {
        // A READY_FOR_QUERY with no prior COMMAND_COMPLETE falls through; a COMMAND_COMPLETE still
        // reaches the no-op below after arming.
        if (request.getSession().isExtendedProtocol()) {
            if (message.getTags().contains(MessageTag.COMMAND_COMPLETE)) {
                parseSeen = true;
            } else if (message.getTags().contains(MessageTag.READY_FOR_QUERY) && parseSeen) {
                parseSeen = false;
                return new ExecuteAction(request.getPortal(), request.getParameters(), request.getFormats());
            }
        }

        // Clearing namedPortal limits this to one bind per request; it waits while an in-block
        // error is pending.
        if (message.getTags().contains(MessageTag.READY_FOR_QUERY) && namedPortal && !inBlockPending) {
            namedPortal = false;
            return new BindAction(true, request.getPortal());
        }

        // These four tags are absorbed with a no-op; other tags go to the superclass.
        boolean handled = message.getTags().contains(MessageTag.COMMAND_COMPLETE)
            || message.getTags().contains(MessageTag.NOTICE)
            || message.getTags().contains(MessageTag.ERROR)
            || message.getTags().contains(MessageTag.DATA);

        return handled ? NoopResult.INSTANCE : super.processMessage(request, action, message);
    }

    @Override
    protected AbstractEncodedWriter defaultOutcomeAction(ExtendedRequest request, AbstractEncodedWriter action) throws Exception {
        // Branch order matters when an action has several tags, e.g. DESCRIBE wins over PARSE.
        if (request.getSession().isExtendedProtocol()) {
            if (action.getTags().contains(QueryTag.DESCRIBE)) {
                return new FetchAction(false, request.getParameters());
            }

            if (action.getTags().contains(QueryTag.BIND)) {
                return new NoopBatchReader();
            }

            if (action.getTags().contains(QueryTag.PARSE)) {
                return new DescribeAction(request.getPortal());
            }

            if (action.getTags().contains(QueryTag.EXECUTE)) {
                return new NoopBatchReader();
            }
        } else {
            // Non-extended chain: PARSE, fetch, and separately BIND, DESCRIBE, EXECUTE, no-op
            // reader.
            if (action.getTags().contains(QueryTag.DESCRIBE)) {
                return new ExecuteAction(request.getPortal(), request.getParameters(), request.getFormats());
            }

            if (action.getTags().contains(QueryTag.PARSE)) {
                return new FetchAction(true, request.getPortal());
            }

            if (action.getTags().contains(QueryTag.BIND)) {
                return new DescribeAction(request.getPortal());
            }

            if (action.getTags().contains(QueryTag.EXECUTE)) {
                return new NoopBatchReader();
            }
        }

        // Reached only when no mode-specific tag matched.
        if (action.getTags().contains(QueryTag.SYNC)) {
            return new NoopBatchReader();
        }

        return super.defaultOutcomeAction(request, action);
    }

    @Override
    protected boolean handleMessage(ExtendedRequest request, BackendMessage message) throws Exception {
        if (message.getTags().contains(MessageTag.ERROR)) {
            // Any other error assigns false, clearing an earlier pending flag, and is passed on.
            inBlockPending = !StringUtils.isEmpty(request.getPortal()) && request.getSession().getState() == BlockState.InBlock;
            if (inBlockPending) {
                return true;
            }
        }

        return super.handleMessage(request, message);
    }

    /**
     * Unlike begin(), reads without clearing.
     */
    public boolean isInBlock() {
        return inBlockPending;
    }

    @Override
    public String toString() {
        return StringUtils.isEmpty(portalName) ? "Run query (extended)" : "Run query (extended, portal '" + portalName + "')";
    }
}
