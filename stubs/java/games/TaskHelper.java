// Stand-in for Play Games' helper that fails a task with a status code.
package games;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskHelper {

    public static void failTask(TaskCompletionSource<?> source, int statusCode) {
        source.setException(new Exception("Games status code " + statusCode));
    }
}
