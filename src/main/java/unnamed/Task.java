package unnamed;

import java.util.concurrent.Executor;

/**
 * Consumer side of an asynchronous operation: whether it succeeded, its failure, and listeners
 * run once it completes.
 */
public abstract class Task<TResult> {
    /**
     * Returns this task so calls can chain; each listener runs once, on its own executor.
     */
    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnTaskCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();

    public abstract Exception getException();
}
