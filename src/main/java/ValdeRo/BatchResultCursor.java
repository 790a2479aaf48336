/*
 * Presents a series of row batches as one forward-only cursor. Rows are read from the delegate
 * batch cursor, and when it runs out, advance pulls the next batch from the source and loads it
 * into that delegate. rowOffset turns positions within a batch into positions across all batches.
 * When buffering is on, RowBuffer keeps snapshots indexed by batchIndex, so moveTo(-1) can restore
 * the first batch and advance can replay stored batches instead of fetching. enableBuffering
 * snapshots whatever the delegate holds as entry 0, so it should be called while the first batch
 * is loaded.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

public class BatchResultCursor extends AbstractCursor {
    private BatchSource source;
    private List<Callback> listeners;
    private int batchIndex;
    /**
     * Absolute index of the current batch's first row, i.e. the sum of the row counts of the
     * batches already left.
     */
    private int rowOffset;
    private RowBuffer buffer;

    public BatchResultCursor(DriverProperties properties, BatchSource source, BatchCursor cursor) {
        super(properties, cursor);
        this.source = source;
        this.batchIndex = 0;
        this.rowOffset = 0;
        this.listeners = new ArrayList<>();
    }

    public void enableBuffering(int size) throws Exception {
        // A size of zero or less leaves buffer null, so buffering stays off.
        if (size > 0) {
            ((BatchCursor) this.delegate).setBuffered(true);
            this.buffer = new RowBuffer(size);
            this.buffer.add(((BatchCursor) this.delegate).snapshot());
        }
    }

    @Override
    public boolean next() throws Exception {
        if (this.delegate.next()) {
            return true;
        } else {
            return this.advance();
        }
    }

    @Override
    public boolean moveTo(int index) throws Exception {
        // Rewinding without a buffer works only while still on the first batch; once a later batch
        // is loaded it returns false.
        if (index == -1) {
            if (this.buffer != null && this.buffer.size() > 0) {
                return this.replayBuffer();
            } else if (this.batchIndex > 0) {
                return false;
            } else {
                this.rowOffset = 0;
                return this.delegate.moveTo(-1);
            }
        } else if (index < this.rowOffset) {
            // The reported upper bound comes from the current batch only.
            throw ErrorBuilder.create(ProtocolCategory.CORE, "Index out of range: The index must be between {0} and {1}.",
                    Integer.valueOf(this.rowOffset),
                    Integer.valueOf(this.rowOffset + ((AbstractCursor) this.delegate).batchRowCount() - 1));
        } else {
            // Example: rowOffset 100 and index 105 give relative row 5 in the loaded batch; the
            // upper bound is left to the delegate.
            int relative = index - this.rowOffset;
            return this.delegate.moveTo(relative);
        }
    }

    @Override
    public void addListener(Callback listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void close() throws Exception {
        if (!this.closed) {
            if (this.buffer != null) {
                this.buffer.clear();
            }
            // Release failures are only logged, so super.close still runs and the cursor ends up
            // closed.
            this.listeners.clear();
            this.batchIndex = 0;
            this.rowOffset = 0;
            if (this.source != null) {
                try {
                    this.source.release();
                } catch (Exception e) {
                    logger.log(1, LogCategory.CURSOR.child("Warning"), StringUtils.errorMessage(e));
                }
            }
            super.close();
        }
    }

    @Override
    public int getMaxRows() {
        return this.delegate.getMaxRows();
    }

    @Override
    public ColumnSpec[] getWarnings() throws Exception {
        return this.delegate.getWarnings();
    }

    @Override
    public int getRowNumber() throws Exception {
        // Example: rowOffset 40 plus delegate row 3 reports row 43.
        return this.rowOffset + ((BatchCursor) this.delegate).getRowNumber();
    }

    @Override
    public boolean seek(int index) throws Exception {
        // Unlike moveTo, seek takes batch-relative indices and checks them against the current
        // batch only; the delegate's result is ignored.
        if (index >= -1 && index < getRowCount()) {
            this.delegate.moveTo(index);
            return true;
        }
        return false;
    }

    @Override
    public int getRowCount() throws Exception {
        return ((BatchCursor) this.delegate).batchRowCount();
    }

    @Override
    public void setFetchCount(int count) throws Exception {
        // Lowering the capacity may drop older snapshots at once through trim.
        if (this.buffer != null) {
            this.buffer.setCapacity(count);
        }
    }

    @Override
    public int getBufferedCount() throws Exception {
        if (this.buffer != null) {
            return this.buffer.getCapacity();
        }
        return 0;
    }

    @Override
    public boolean replayBuffer() throws Exception {
        // Fails once trim has dropped entry 0, since the first batch can then no longer be
        // restored.
        if (this.buffer != null && this.buffer.getReadIndex() == 0) {
            Object row = this.buffer.get(0);
            ((BatchCursor) this.delegate).restore(row);
            this.batchIndex = 0;
            this.rowOffset = 0;
            return true;
        }
        return false;
    }

    @Override
    public boolean moveNext() throws Exception {
        return this.advance();
    }

    @Override
    public boolean isForwardOnly() {
        return true;
    }

    public BatchSource getSource() {
        return this.source;
    }

    private boolean advance() throws Exception {
        // batchIndex now names the batch about to be restored or loaded.
        this.batchIndex++;
        BatchCursor cursor = (BatchCursor) this.delegate;
        // replay an already buffered batch before fetching a new one
        if (this.buffer != null && this.batchIndex < this.buffer.size()) {
            // The count must be read before restore, while the delegate still holds the batch
            // being left.
            this.rowOffset += cursor.batchRowCount();
            cursor.restore(this.buffer.get(this.batchIndex));
            return this.delegate.next();
        } else {
            Object row = this.fetchNext();
            if (row == null) {
                return false;
            } else {
                this.rowOffset += cursor.batchRowCount();
                cursor.load(row);
                // A batch with no rows is skipped by recursing, and no snapshot of it is stored.
                if (!cursor.next()) {
                    return this.advance();
                }
                if (this.buffer != null) {
                    this.buffer.add(((BatchCursor) this.delegate).snapshot());
                }
                return true;
            }
        }
    }

    private Object fetchNext() throws Exception {
        if (this.source == null) {
            return null;
        }
        try {
            if (!this.source.hasMore()) {
                return null;
            }
            // Listeners run before each fetch, in registration order, and only when the source
            // reports more data.
            for (int i = 0; i < this.listeners.size(); i++) {
                this.listeners.get(i).accept(this);
            }
            if (this.source instanceof RawBatchSource) {
                return ((RawBatchSource) this.source).fetchRaw();
            } else {
                return this.source.fetch();
            }
        } catch (Exception e) {
            if (this.logger != null) {
                this.logger.log(0, LogCategory.ERROR, e);
            }
            throw ErrorBuilder.wrap((Throwable) e);
        }
    }

    class RowBuffer {
        private List<Object> items;
        private int capacity;
        private int readIndex;

        public RowBuffer(int capacity) {
            this.capacity = capacity;
            this.items = new ArrayList<>();
            this.readIndex = 0;
        }

        public int getReadIndex() {
            return this.readIndex;
        }

        public void setCapacity(int capacity) {
            this.capacity = capacity;
            this.trim();
        }

        public int getCapacity() {
            return this.capacity;
        }

        public void add(Object o) {
            this.items.add(o);
            this.trim();
        }

        public Object get(int index) {
            return this.items.get(index);
        }

        public int size() {
            return this.items.size();
        }

        // moves the read index past entries that exceed the capacity and drops them
        private void trim() {
            if (this.capacity <= 0) {
                return;
            }
            // Entries are set to null rather than removed, so list positions stay aligned with
            // batchIndex. Example: capacity 2, five items, readIndex 0 nulls items 0 to 2 and
            // leaves readIndex at 3. A capacity of zero or less keeps everything.
            for (int index = this.readIndex; index < this.size() - this.capacity; index++) {
                this.items.set(index, null);
                this.readIndex = index + 1;
            }
        }

        public void clear() {
            this.items.clear();
            this.readIndex = 0;
        }
    }
}
