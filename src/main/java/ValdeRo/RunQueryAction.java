/*
 * Runs one query over the protocol as steps driven by BufferedNodeWriter. Each overridden hook
 * casts the result holder to T and forwards to a typed method. setup logs the SQL once, and
 * firstNode sends a queued writer or a new simple Query. wrap asks the step chain for a follow-up
 * message, nextNode screens each server message, and shouldFlush applies it to the query's result.
 * The four fields carry state across the messages of a run, and started and failed are never
 * cleared here; subclasses reshape the run by overriding the protected steps.
 */
package ValdeRo;

class RunQueryAction<T extends ReturningQuery> extends BufferedNodeWriter {
    /**
     * Set by an ERROR_RESPONSE so that the later READY_FOR_QUERY makes handleMessage return false.
     */
    private boolean failed = false;
    /**
     * Counts DATA_ROW messages since the last ROW_DESCRIPTION, including rows dropped in
     * single-row mode; it drives the 1000-row batches and the fetch log.
     */
    private int rowCount;
    /**
     * True between a COMMAND_COMPLETE and the next READY_FOR_QUERY or ROW_DESCRIPTION; it decides
     * whether a row description opens an extra result or sets the current one.
     */
    private boolean awaitingResult;
    /**
     * Makes logQuery write its log line only on the first call.
     */
    private boolean started;

    protected AbstractEncodedWriter createQueryMessage(T query) {
        return new QueryMessage(query.getSql());
    }

    /**
     * The timeout is 0 when the query has no result object, which selects the shorter log line.
     * COPY masking happens only when ProviderSetup.loaded is set and the SQL is non-empty. For
     * example, "COPY t FROM '/x.csv'" has "from" at index 7 preceded by a space, so the logged
     * text becomes "COPY t FROM ****".
     */
    protected void logQuery(T query) throws Exception {
        String sql = query.getSql();
        if (!this.started) {
            int timeout = query.getResult() == null ? 0 : query.getResult().getQueryTimeout();
            if (ProviderSetup.loaded && !StringUtils.isEmpty(sql)) {
                String lower = sql.toLowerCase();
                // hide the source of a COPY ... FROM statement in the log
                if (lower.startsWith("copy ")) {
                    int fromIndex = lower.indexOf("from");
                    // fromIndex > 0 keeps charAt(fromIndex - 1) in range; a preceding newline,
                    // double quote or space is required, so a "from" glued to the previous word is
                    // not masked.
                    if (fromIndex > 0 && (lower.charAt(fromIndex - 1) == '\n'
                            || lower.charAt(fromIndex - 1) == '"' || lower.charAt(fromIndex - 1) == ' ')) {
                        sql = sql.substring(0, fromIndex + 4) + " ****";
                    }
                }
            }
            if (timeout > 0) {
                query.getSession().log(3, LogCategory.QUERY, "Query to send (with query timeout {0} secs): {1}",
                        Integer.valueOf(timeout), sql);
            } else {
                query.getSession().log(3, LogCategory.QUERY, "Query to send: {0}", sql);
            }
        }
        // Set even when nothing was logged, so repeated setup calls never log again.
        this.started = true;
    }

    /**
     * A writer already queued (hasPending) is sent before any new execute message is built.
     */
    protected AbstractEncodedWriter chooseAction(T query) throws Exception {
        return this.hasPending() ? this.consume() : this.createExecuteAction(query);
    }

    /**
     * Returns NoOpWriter when the session's own processing accepts the message, or when its kind
     * is in the listed set; otherwise it returns null. It also returns null while a writer is
     * queued. READY_FOR_QUERY and PORTAL_SUSPENDED are not in the list, so they give null unless
     * the session takes them.
     */
    protected AbstractEncodedWriter processMessage(T query, AbstractEncodedWriter pending,
            BackendMessage message) throws Exception {
        if (this.hasPending()) {
            return null;
        }
        boolean handled = query.getSession().process(message);
        if (!handled) {
            handled = message.kind().is(MessageKind.DATA_ROW)
                    || message.kind().is(MessageKind.ROW_DESCRIPTION) || message.kind().is(MessageKind.PARAMETER_DESCRIPTION)
                    || message.kind().is(MessageKind.PARSE_COMPLETE)
                    || message.kind().is(MessageKind.BIND_COMPLETE) || message.kind().is(MessageKind.NOTICE_RESPONSE)
                    || message.kind().is(MessageKind.ERROR_RESPONSE)
                    || message.kind().is(MessageKind.COMMAND_COMPLETE) || message.kind().is(MessageKind.NO_DATA);
        }
        return handled ? NoOpWriter.INSTANCE : null;
    }

    /**
     * Returns true for COMMAND_COMPLETE, PORTAL_SUSPENDED, a stored data row, and a
     * READY_FOR_QUERY with no earlier error. It returns false for errors, skipped rows and all
     * other kinds.
     */
    protected boolean handleMessage(T query, BackendMessage message) throws Exception {
        if (message.kind().is(MessageKind.COMMAND_COMPLETE)) {
            query.getResult().finish(query.isCompleted(), ((CommandCompleteMessage) message).getTag(),
                    null, false);
            // Arms awaitingResult so that a following ROW_DESCRIPTION is added as a further result
            // instead of replacing this one.
            this.awaitingResult = true;
            return true;
        } else if (message.kind().is(MessageKind.PORTAL_SUSPENDED)) {
            query.getResult().finish(false, "Suspended", null, false);
            return true;
        } else if (message.kind().is(MessageKind.ERROR_RESPONSE)) {
            String[] errors = ((ErrorResponseHandler) message).getErrorFields();
            query.getResult().finish(false, (String) null, errors,
                    ((ErrorResponseHandler) message).isProcessInterrupts());
            // errors[0] is logged only for the interrupt case, and that same flag is passed to
            // finish.
            if (((ErrorResponseHandler) message).isProcessInterrupts()) {
                MessageHandlerFactory.log(3, query.getSession(), errors[0]);
            }
            this.failed = true;
            return false;
        } else if (message.kind().is(MessageKind.READY_FOR_QUERY)) {
            this.awaitingResult = false;
            BlockState state = ((ReadyForQueryMessage) message).getBlockState();
            // The server's transaction block state is copied to the session on every
            // READY_FOR_QUERY.
            query.getSession().setBlockState(state);
            return !this.failed;
        } else if (message.kind().is(MessageKind.DATA_ROW)) {
            // Discarded rows return before rowCount is incremented, so they are not counted.
            if (query.isDiscardingRows()) {
                return false;
            }
            ++this.rowCount;
            // In single-row mode only the first row is stored; for example, rowCount 2 returns
            // false, but that row was still counted.
            if (!query.isSingleRow() || this.rowCount <= 1) {
                if (query.isCancelled()) {
                    return false;
                } else {
                    try {
                        // This check sits inside the try, so its ProtocolException is caught below
                        // and rethrown with " (broken server packet)" appended.
                        if (query.getResult().getRowDescription() == null) {
                            throw new ProtocolException("Lost server packets");
                        }
                        Object[] row = ((DataRowMessage) message).decode(
                                query.getCodec(), query.getResult().getFormatCodes(),
                                query.getResult().getRowDescription());
                        query.getResult().addRow(row);
                    } catch (Exception e) {
                        String text = StringUtils.errorMessage(e) + " (broken server packet)";
                        throw new ProtocolException(text);
                    }
                    // Passes true on every 1000th row (1000, 2000, …) and false otherwise.
                    this.prepare(this.rowCount % 1000 == 0);
                    return true;
                }
            } else {
                return false;
            }
        } else {
            if (message.kind().is(MessageKind.NOTICE_RESPONSE)) {
                String[] parts = ((NoticeMessage) message).getFields();
                // Reads the first two notice fields and logs them as "(field0) field1" at level 4.
                StringBuilder builder = new StringBuilder("(").append(parts[0])
                        .append(") ").append(parts[1]);
                MessageHandlerFactory.log(4, query.getSession(),
                        "Server notice %s:", builder.toString());
            } else if (message.kind().is(MessageKind.ROW_DESCRIPTION)) {
                QueryResultBase.ColumnInfo columnInfo = QueryResultBase.createColumnInfo(
                        ((RowDescriptorParser) message).getColumns(), false);
                short[] formats = ((RowDescriptorParser) message).getFormatCodes();
                // a row description after a completed command starts the next result
                if (this.awaitingResult) {
                    this.awaitingResult = false;
                    this.prepare(true);
                    // When the result refuses the extra description or the query is cancelled, the
                    // queued writer is consumed.
                    if (!query.getResult().addRowDescription(columnInfo, formats) || query.isCancelled()) {
                        this.consume();
                    }
                } else {
                    query.getResult().setRowDescription(columnInfo, formats);
                }
                // Both branches restart the row count, so counts and batches are per result set.
                this.rowCount = 0;
            } else if (message.kind().is(MessageKind.PARAMETER_DESCRIPTION)) {
                long[] sizes = ((ParameterDescriptionMessage) message).getTypeOids();
                query.getResult().setParameterTypes(sizes);
            }
            return false;
        }
    }

    protected boolean isPending(T query) throws Exception {
        return this.hasPending();
    }

    /**
     * Returns null unless a batch is full. The logged increment is capped at 1000: rowCount 2000
     * logs "+1000 rows (total 2000)", and rowCount 400 logs "+400 rows (total 400)".
     */
    protected AbstractEncodedWriter reportFetch(T query, boolean batchFull) {
        if (!batchFull) {
            return null;
        } else {
            MessageHandlerFactory.log(4, query.getSession(),
                    "Fetched +%d rows (total %d)",
                    Integer.valueOf(1000 > this.rowCount ? this.rowCount : 1000),
                    Integer.valueOf(this.rowCount));
            // Flushes the rows gathered so far and returns NoOpWriter as the step taken.
            query.getResult().flush();
            return NoOpWriter.INSTANCE;
        }
    }

    @Override
    public String toString() {
        return "Run query";
    }

    /**
     * This hook and the five that follow only cast to T and forward to the typed methods above.
     */
    @Override
    protected boolean hasRemaining(AbstractResult query) throws Exception {
        return this.isPending((T) query);
    }

    @Override
    protected AbstractEncodedWriter createPending(AbstractResult query, boolean batchFull) {
        return this.reportFetch((T) query, batchFull);
    }

    @Override
    protected boolean shouldFlush(AbstractResult query, BackendMessage message) throws Exception {
        return this.handleMessage((T) query, message);
    }

    @Override
    protected void setup(AbstractResult query) throws Exception {
        this.logQuery((T) query);
    }

    @Override
    protected AbstractEncodedWriter firstNode(AbstractResult query) throws Exception {
        return this.chooseAction((T) query);
    }

    @Override
    protected AbstractEncodedWriter nextNode(AbstractResult query,
            AbstractEncodedWriter pending, BackendMessage message) throws Exception {
        return this.executeWithContext((T) query, pending, message);
    }

    /*
     * The steps of the run, as the subclasses name them.
     */

    /**
     * Tells whether the run starts again after an error in a transaction block (an extended query
     * then describes its portal first). False by default.
     */
    protected boolean begin() {
        return false;
    }

    /**
     * Gives the first message of the run: a simple Query by default.
     */
    protected AbstractEncodedWriter createExecuteAction(T query) throws Exception {
        return this.createQueryMessage(query);
    }

    /**
     * Gives the message to send after one was sent, before an answer is read (null: wait for the
     * answers). Calls executeStep by default.
     */
    protected AbstractEncodedWriter defaultOutcomeAction(T query, AbstractEncodedWriter sent) throws Exception {
        return this.executeStep(query, sent);
    }

    /**
     * Gives the message to send after one was sent (see defaultOutcomeAction); calls processStep
     * by default.
     */
    protected AbstractEncodedWriter executeStep(T query, AbstractEncodedWriter sent) throws Exception {
        return this.processStep(query, sent);
    }

    /**
     * Gives the message to send after one was sent (see defaultOutcomeAction): none by default,
     * the answers are read.
     */
    protected AbstractEncodedWriter processStep(T query, AbstractEncodedWriter sent) throws Exception {
        return null;
    }

    /**
     * Gives the next step after a message of the server: calls processMessage by default.
     */
    protected AbstractEncodedWriter executeWithContext(T query, AbstractEncodedWriter pending,
            BackendMessage message) throws Exception {
        return this.processMessage(query, pending, message);
    }

    @Override
    protected AbstractEncodedWriter wrap(AbstractResult query, AbstractEncodedWriter sent) throws Exception {
        // After each sent message, control passes through defaultOutcomeAction, executeStep and
        // processStep in turn, so a subclass can take over at any level; the default null sends
        // nothing more.
        return this.defaultOutcomeAction((T) query, sent);
    }
}
