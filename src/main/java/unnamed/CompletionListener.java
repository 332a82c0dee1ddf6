package unnamed;

/**
 * Internal listener for completion
 */
interface CompletionListener<TResult> {
    /**
     * Called once per registration, after the task it was queued on has completed.
     */
    void onComplete(Task<TResult> task);
}
