package games.internal;

import com.google.android.gms.tasks.TaskCompletionSource;

import games.TaskHelper;

/**
 * Callback that completes a task with no value on success and fails it with the status code otherwise.
 */
final class TaskVoidCallback extends GamesCallbacksStub {
  private final TaskCompletionSource<Void> taskSource;

  TaskVoidCallback(TaskCompletionSource<Void> taskCompletionSource) {
    taskSource = taskCompletionSource;
  }

  @Override
  public final void onStatusMessage(int statusCode, String statusMessage) {
    // Status codes 0 and 3003 both count as success.
    if (statusCode == 0
        || statusCode == 3003) {
      taskSource.setResult(null);
    } else {
      TaskHelper.failTask(taskSource, statusCode);
    }
  }
}
