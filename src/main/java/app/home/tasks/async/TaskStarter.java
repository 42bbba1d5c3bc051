/*
 * Runnable that retries a RegisterDetailsTask. If the given task's device info is present and its
 * getTask result is not busy, it starts a new RegisterDetailsTask with the same context and
 * action, plus true, on the thread-pool executor.
 */
package app.home.tasks.async;

import android.os.AsyncTask;

public class TaskStarter implements Runnable{
    public final RegisterDetailsTask task;

    public TaskStarter(RegisterDetailsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (RegisterDetailsTask.getDeviceInfo(task) != null) {
            if (RegisterDetailsTask.getTask(task).isBusy()) {
                return;
            }

            RegisterDetailsTask retry = new RegisterDetailsTask(RegisterDetailsTask.getContext(task), RegisterDetailsTask.getAction(task), true);
            retry.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
