/*
 * A timer tick that reads the fragment's transferred byte count and hands it to the
 * DataTransferTask. The tick runs on the Timer's own thread.
 */
package co.dramelio.gatekeeper.briefcase;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final DataTransferTask task;

    ProgressTimerTask(DataTransferTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.publishTransferred(task.activity.getFileActionFragment().getTransferredBytes());
    }
}
