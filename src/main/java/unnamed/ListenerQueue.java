package unnamed;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Queue structure that holds listeners until some result occurs
 */
class ListenerQueue<TResult> {
    private Queue<CompletionListener<TResult>> listeners;
    private boolean running;
    
    private final Object lock = new Object();
    
    /**
     * Signals all listeners that a result has arrived.
     * @param task The task containing the results.
     */
    public void drain(Task<TResult> task) {
        // Only one thread drains at a time; a concurrent caller returns at once, and listeners
        // added meanwhile are still picked up because the loop polls until the queue is empty.
        CompletionListener<TResult> listener;
        synchronized(lock) {
            if(listeners == null || running) {
                return;
            }
            running = true;
        }
        
        while(true) {
            synchronized(lock) {
                listener = listeners.poll();
                if(listener == null) {
                    running = false;
                    break;
                }
            }
            // Called outside the lock so other threads can keep adding listeners while one runs.
            listener.onComplete(task);
        }
    }
    
    public void addListener(CompletionListener<TResult> listener) {
        synchronized(lock) {
            // Created on first add; a drain before any add returns immediately.
            if(listeners == null) {
                listeners = new ArrayDeque<CompletionListener<TResult>>();
            }
            listeners.add(listener);
        }
    }
}
