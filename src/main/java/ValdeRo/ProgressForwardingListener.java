/*
 * Implements StreamCallback by forwarding only data events to a ProgressTracker, as the long value
 * plus the advance count; the other callbacks do nothing.
 */
package ValdeRo;

class ProgressForwardingListener implements StreamCallback {
	ProgressTracker target;
	public ProgressForwardingListener(ProgressTracker target) {
		this.target = target;
	}
	@Override
	public void onData(byte[] bytes, String string, long l, int advance) {
		// A null target drops progress without error.
		if(target != null) {
			target.reportProgress(l, advance);
		}
	}
	@Override
	public void onNames(String[] names, boolean[] isInCatalog) {
	}
	@Override
	public void onRow(String catalog, int l1, int l2, String catalogLevel, boolean[] isId) {
	}
	@Override
	public void onFlags(int catalog, boolean[] isId) {
	}
	@Override
	public void onCount(int count) {
	}
}
