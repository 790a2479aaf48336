/*
 * Singleton holding the ThreadFactory used by newThread2, which starts as one that creates plain
 * threads. setThreadFactory swaps it and registers the new factory with ThreadFactoryRegistry.
 */
package ValdeRo;

import java.util.concurrent.ThreadFactory;

public class ThreadFactoryHolder
{
    public static final ThreadFactoryHolder INSTANCE = new ThreadFactoryHolder();

    private ThreadFactory threadFactory = new DefaultThreadFactory();
    
    private ThreadFactoryHolder()
    {
    }
    
    public ExecutorHolder newExecutorHolder(String threadPrefix)
    {
        return new ExecutorHolder(null);
    }

    public Thread newThread2(Runnable runnable)
    {
        return threadFactory.newThread(runnable);
    }
    
    public void setThreadFactory(ThreadFactory threadFactory)
    {
        // A null argument is ignored and keeps the current factory.
        if(threadFactory != null)
        {
            this.threadFactory = threadFactory;
            ThreadFactoryRegistry.register(threadFactory);
        }
    }
    
    static class DefaultThreadFactory implements ThreadFactory
    {
        @Override
        public Thread newThread(Runnable runnable)
        {
            // Creates a new Thread with default settings and does not start it.
            return new Thread(runnable);
        }   
    }
}
