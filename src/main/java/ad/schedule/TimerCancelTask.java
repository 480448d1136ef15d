package ad.schedule;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Scheduled last on a plan thread's timer: it runs after every dispatch scheduled before it, then
 * ends the timer's thread.
 */
public class TimerCancelTask extends TimerTask {
    public final Timer timer;

    public TimerCancelTask(Timer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.cancel();
    }
}
