/*
 * onTaskProgress takes varargs, so one call may carry several percent values.
 */
package bingo.touch.link;

/**
 * Told how a light-app task (install, uninstall) goes: when it begins, its progress in percent and
 * its outcome.
 */
public interface TaskListener {
  void onTaskBegin();

  void onTaskProgress(Integer... progress);

  void onTaskFinish(CallbackObject callbackObject);
}
