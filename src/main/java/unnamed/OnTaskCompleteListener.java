package unnamed;

/**
 * Called once per registration, on the executor given with it, after the task has completed.
 */
public interface OnTaskCompleteListener<TResult> {
    /**
     * Check isSuccessful first; a failed task carries its cause in getException.
     */
    void onComplete(Task<TResult> task);
}
