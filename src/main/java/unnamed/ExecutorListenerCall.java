/*
 * Wraps an OnTaskCompleteListener so that ListenerQueue can hold it, and passes each completion to
 * the given Executor.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * Internal class used by the task queue to hold listener instances
 */
class ExecutorListenerCall<TResult> implements CompletionListener<TResult>{
    
    private final Object lock = new Object();
    private final Executor executor;
    private OnTaskCompleteListener<TResult> listener;
    
    public ExecutorListenerCall(Executor executor, OnTaskCompleteListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }
    @Override
    public void onComplete(final Task<TResult> task) {
        // The listener is checked twice under the same lock. A null listener schedules nothing,
        // and the check inside the runnable runs again on the executor's thread.
        synchronized(lock) {
            if(listener == null) {
                return;
            }
        }
        
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized(lock) {
                    if(listener != null) {
                        listener.onComplete(task);
                    }
                }
            }
        });
    }
    
}
