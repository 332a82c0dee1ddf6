/*
 * Exercises TaskCompletionSource and its Task: completion by result or by exception, listener
 * dispatch, and refusal of a second completion. Listeners go to an executor that only queues
 * runnables, so each test decides when they run and can show that completing a task runs none by
 * itself. JUnit builds a new instance for each test method, so every test starts with a fresh
 * source, task and queue.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class TaskCompletionSourceTest {
    private final TaskCompletionSource<String> source = new TaskCompletionSource<String>();
    private final Task<String> task = source.getTask();
    private final Exception boom = new Exception("boom");

    /** Holds what is posted to it until runPosted(). */
    private final List<Runnable> posted = new ArrayList<Runnable>();
    private final Executor executor = posted::add;
    private final List<String> calls = new ArrayList<String>();

    private OnTaskCompleteListener<String> listener(final String name) {
        return t -> {
            // Each listener must be handed the same task it was added to.
            assertSame(task, t);
            calls.add(name);
        };
    }

    private void runPosted() {
        // Copies and clears the list first, so a runnable that posts more work leaves it for the
        // next call instead of changing the list while it is being iterated.
        List<Runnable> runnables = new ArrayList<Runnable>(posted);
        posted.clear();
        for (Runnable r : runnables) {
            r.run();
        }
    }

    @Test
    public void resultCompletesTaskAndRunsListenerOnItsExecutor() {
        assertSame(task, task.addOnCompleteListener(executor, listener("first")));
        assertFalse(task.isSuccessful());
        source.setResult(null);
        // setResult only posted the listener, and nothing runs until the queue is drained.
        assertTrue(calls.isEmpty());
        runPosted();
        assertEquals(Arrays.asList("first"), calls);
        assertTrue(task.isSuccessful());
        assertNull(task.getException());
    }

    @Test
    public void listenerAddedAfterCompletionRunsOnceAndEarlierOnesDoNotRerun() {
        task.addOnCompleteListener(executor, listener("before"));
        source.setException(boom);
        task.addOnCompleteListener(executor, listener("after"));
        runPosted();
        // The listener added before completion runs once. The one added afterwards is posted
        // straight away because the task is already done.
        assertEquals(Arrays.asList("before", "after"), calls);
        assertFalse(task.isSuccessful());
        assertSame(boom, task.getException());
    }

    @Test
    public void secondCompletionFails() {
        source.setResult("won");
        for (Runnable second : new Runnable[] {() -> source.setResult("again"), () -> source.setException(boom)}) {
            try {
                second.run();
                fail();
            } catch (IllegalStateException e) {
                assertEquals("Task is already complete", e.getMessage());
            }
        }
        // Unlike the setters, trySetException reports an already completed task by returning false
        // instead of throwing, and the first result stays.
        assertFalse(source.trySetException(boom));
        assertTrue(task.isSuccessful());
        assertNull(task.getException());
    }

    @Test
    public void trySetExceptionCompletesPendingTask() {
        task.addOnCompleteListener(executor, listener("first"));
        assertTrue(source.trySetException(boom));
        runPosted();
        assertEquals(Arrays.asList("first"), calls);
        assertSame(boom, task.getException());
    }

    @Test
    public void nullExceptionIsRejectedAndLeavesTaskPending() {
        try {
            source.setException(null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Exception must not be null", e.getMessage());
        }
        source.setResult("won");
        assertTrue(task.isSuccessful());
    }
}
