/*
 * Hands pages of fetched rows from a producer to a consumer through two queues: freeRows holds
 * pages for reuse, and readyRows holds filled pages waiting to be read. A producer calls
 * acquirePage, fills the page, and calls publish, which first blocks while the ready queue holds
 * maxPages or more. A consumer takes pages with poll and gives them back with release. readLock
 * guards the free queue and writeLock guards the ready queue. init must run before any page
 * operation, because it creates both queues and the row layout.
 */
package ValdeRo;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Row Pool 구현
 * 
 *    증분 fetch 결과를 페이지 단위로 생산자에서 소비자로 전달하기 위한 Pool.
 *    재사용 가능한 free 페이지 큐와 소비 대기 중인 ready 페이지 큐로 구성한다.
 * 
 *    ready 큐가 maxPages 이상으로 커지면 생산자를 대기시킨다(backpressure).
 */
public class RowPool implements RowBlockPool {

	private final Object readLock = new Object();
	private final Object writeLock = new Object();
	private LinkedList freeRows;
	private LinkedList readyRows;
	private final int maxPages;
	private final ConnectionProperties context;
	private int rowsPerPage;
	private String[] columnNames;
	private boolean closed = false;
	private HashMap<String, Integer> columnIndex;
	private int[] pageOffsets = null;
	
	public RowPool(final int maxPages, final ConnectionProperties context){
		// Any non-positive limit falls back to 500 pages.
		this.maxPages = maxPages>0?maxPages:500;
		this.context = context;
	}
	
	public void init(final int fetchSize, final String[] columnNames)  throws SqlException {
		this.freeRows = new LinkedList();
		this.columnNames = columnNames;
		
		int ii = 0;
		int iMaxCol = this.columnNames.length;
		this.columnIndex = new HashMap();
		while(ii < iMaxCol) {
			// Keys are lower-cased column names. For duplicate names the later position wins.
			this.columnIndex.put(this.columnNames[ii].toLowerCase(), Integer.valueOf(ii));
			ii++;
		}
		
		int columnCount = this.columnNames.length;
		
		if (columnCount > 0)
		{
			// With fetchSize 1000 and 3 columns, a page holds 333 rows, and row offsets 0, 3, 6, …
			// 996 mark where each row's values start.
			this.rowsPerPage = (fetchSize / columnCount);
			this.pageOffsets = new int[this.rowsPerPage];
			for (int i = 0; i < this.rowsPerPage; i++)
				this.pageOffsets[i] = (i * columnCount);
		}
		else {
			this.rowsPerPage = 0;
		}
		
		this.readyRows = new LinkedList();
	}
	
	public void close() {
		// Only sets the flag; the waiting loops in poll and checkBackpressure notice it on their
		// next 20 ms check.
		this.closed = true;
	}
	
	public RowBlock acquirePage() throws SqlException {
		synchronized (this.readLock) {
			// A new page is created whenever none is free; the ready limit in publish is what caps
			// how many pages exist.
			if (this.freeRows.size() == 0) {
				return new PooledRowBlock(this, this.columnNames, this.columnIndex, this.rowsPerPage, this.pageOffsets);
			}
			
			final RowBlock row = (RowBlock)this.freeRows.poll();
			// Reused pages are reset before being handed out again.
			row.reset();
			
			return row;
		}
	}

	public void publish(RowBlock row) throws SqlException {
		
		// Waits outside writeLock, so consumers can still take pages while the producer waits.
		checkBackpressure();
		
		synchronized (writeLock) {
			addReady(row);
		}
	}
	
	@Override
	public ReadableRowBlock poll(final int timeout) throws SqlException {
		// A timeout of 0 checks once, a negative timeout waits until a page arrives or the pool
		// closes, and a positive timeout gives up after that many milliseconds.
		long expired = System.currentTimeMillis() + timeout;
		while(true){
			ReadableRowBlock ready = pollReady();
			if(ready!=null)
				return ready;
			
			// The closed check comes after the ready check, so pages published before close are
			// still delivered.
			if(closed)
				return null;
			
			if(timeout==0)
				return null;
			
			if(timeout>0 && System.currentTimeMillis()>expired)
				return null;
			
			// wait needs the monitor, so it is taken here before sleeping in 20 ms slices.
			synchronized (writeLock) {
				sleepOn(writeLock, 20);
			}
		}
	}

	@Override
	public boolean hasReady() throws SqlException {
		synchronized (writeLock) {
			if(readyRows == null)
				return false;
			
			return readyRows.size()>0;
		}
	}

	@Override
	public void release(RowBlock row) throws SqlException {
		synchronized (readLock) {
			freeRows.add(row);
		}
	}

	@Override
	public void clear() throws SqlException {
		synchronized (readLock) {
			if(freeRows!=null)
				freeRows.clear();
		}
		
		synchronized (writeLock) {
			if(readyRows!=null)
				readyRows.clear();
		}
	}

	private ReadableRowBlock pollReady() {
		synchronized (writeLock) {
			if(readyRows.size()==0)
				return null;
			
			return (ReadableRowBlock)readyRows.poll();
		}
	}
	
	private void addReady(RowBlock row) {
		
		readyRows.add(row);
	}
	
	/**
	 * backpressure: ready 큐가 maxPages 미만이 될 때까지 대기
	 * 
	 */
	private void checkBackpressure() {
		
		boolean blocking = false;
		final StringBuilder strb = new StringBuilder();
		while(true){
			if(closed)
				return;
			// The suspend and resume messages are each logged once per blocking episode, with the
			// queue size against maxPages.
			if(readyRows.size()<maxPages){
				if(blocking){
					strb.setLength(0);
					strb.append("[Download resume] ").append(readyRows.size()).append("/").append(maxPages).append("(pages)");
					context.getLogger().log(5, LogCategory.DOWNLOAD, strb.toString());
				}
				return;
			}
			
			synchronized (writeLock) {
				sleepOn(writeLock, 20);
			}
			
			if(!blocking){
				strb.setLength(0);
				strb.append("[Download suspend] ").append(readyRows.size()).append("/").append(maxPages).append("(pages)");
				context.getLogger().log(5, LogCategory.DOWNLOAD, strb.toString());
			}
			
			blocking = true;
		}
	}
	
	private void sleepOn(final Object lock, final int ms){
		try{
			// An interrupt is passed to Diagnostics.handle, and the caller's loop keeps waiting.
			lock.wait(ms);
		}catch(InterruptedException e){
			Diagnostics.handle(e);
		}
	}
	
}
