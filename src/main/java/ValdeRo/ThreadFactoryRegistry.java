package ValdeRo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadFactory;

/**
 * The thread factories that the components were given, in the order they were given.
 */
final class ThreadFactoryRegistry {

	private static final List<ThreadFactory> FACTORIES = new CopyOnWriteArrayList<ThreadFactory>();

	private ThreadFactoryRegistry() {
	}

	/**
	 * Records a thread factory (once).
	 */
	public static void register(ThreadFactory factory) {
		if (!FACTORIES.contains(factory)) {
			FACTORIES.add(factory);
		}
	}
}
