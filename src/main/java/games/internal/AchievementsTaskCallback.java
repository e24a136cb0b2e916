package games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.tasks.TaskCompletionSource;

import games.StaleableData;
import games.TaskHelper;

/**
 * Callback that completes a task with the loaded achievements, or fails it with the status code.
 */
final class AchievementsTaskCallback extends GamesCallbacksStub {
  private final TaskCompletionSource<StaleableData> taskSource;

  AchievementsTaskCallback(TaskCompletionSource<StaleableData> taskCompletionSource) {
    taskSource = taskCompletionSource;
  }

  @Override
  public final void onAchievementsLoaded(DataHolder data) {
    int statusCode = data.getStatusCode();
    // Status code 3 still carries data, but marks it as stale.
    if (statusCode == 0
        || statusCode == 3) {
      com.google.android.gms.games.achievement.a_2 buffer = new com.google.android.gms.games.achievement.a_2(data);
      // On success the holder stays open inside the buffer; whoever reads the result must release
      // it.
      boolean isStale = statusCode == 3;
      taskSource.setResult(new StaleableData(buffer, isStale));
    } else {
      TaskHelper.failTask(taskSource, statusCode);
      // No buffer wraps the holder on this path, so it is closed here.
      data.close();
    }
  }
}
