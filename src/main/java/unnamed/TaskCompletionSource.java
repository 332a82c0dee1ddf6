/*
 * Wraps one TaskImpl, hands it out as a Task through getTask, and completes it by result or
 * exception.
 */
package unnamed;

public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> task = new TaskImpl<TResult>();
    
    public Task<TResult> getTask() {
        return task;
    }
    
    public void setException(Exception e) {
        task.setException(e);
    }
    
    public void setResult(TResult result) {
        task.setResult(result);
    }
    
    public boolean trySetException(Exception e) {
        return task.trySetException(e);
    }
}
