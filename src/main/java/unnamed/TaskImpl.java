/*
 * Holds the outcome of one asynchronous operation, completed by a result or an exception.
 * Completion is recorded under lock, and listeners are then drained outside it so their code runs
 * unlocked. Listeners added after completion are drained straight away, so none of them misses the
 * outcome.
 */
package unnamed;

import java.util.concurrent.Executor;

final class TaskImpl<TResult> extends Task<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;
    
    private final Object lock = new Object();
    private final ListenerQueue<TResult> listenerQueue = new ListenerQueue<TResult>();
    
    private void checkNotComplete() {
        Preconditions.a(!complete, "Task is already complete");
    }
    
    /**
     * Drains the listener queue, but only if the
     * task has already completed.
     */
    private void notifyIfComplete() {
        synchronized(lock) {
            if(!complete) {
                return;
            }
        }
        listenerQueue.drain(this);
    }
    
    @Override
    public Task<TResult> addOnCompleteListener(Executor executor, OnTaskCompleteListener<TResult> listener) {
        listenerQueue.addListener(new ExecutorListenerCall<TResult>(executor, listener));
        // If another thread is already draining, this call returns at once and that drain's loop
        // picks up the new listener.
        notifyIfComplete();
        return this;
    }
    
    public void setException(Exception exception) {
        Preconditions.a(exception, "Exception must not be null");
        synchronized(lock) {
            checkNotComplete();
            
            this.complete = true;
            this.exception = exception;
        }
        
        // The drain runs after the lock is released, so a listener may call isSuccessful or
        // getException without blocking on this lock.
        listenerQueue.drain(this);
    }
    
    public void setResult(TResult result) {
        synchronized(lock) {
            checkNotComplete();
            
            this.complete = true;
            this.result = result;
        }
        
        listenerQueue.drain(this);
    }

    @Override
    public boolean isSuccessful() {
        synchronized(lock) {
            // Returns false while the task is pending and false after an exception. A null result
            // still counts as success.
            return complete && exception == null;
        }
    }
    
    @Override
    public Exception getException() {
        synchronized(lock) {
            return exception;
        }
    }
    
    public boolean trySetException(Exception exception) {
        Preconditions.a(exception, "Exception must not be null");
        synchronized(lock) {
            // Once the task is complete it returns false and keeps the first outcome, so callers
            // racing to fail a task do not need to check first.
            if(complete) {
                return false;
            }
            
            this.complete = true;
            this.exception = exception;
        }
        
        listenerQueue.drain(this);
        return true;
    }
}
