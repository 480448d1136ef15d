/*
 * Loops forever. Each pass polls one payload from ReportManager.queue, sends it and then sleeps
 * intervalMs. An interrupt is printed and the loop carries on.
 */
package app.report;

import org.json.JSONObject;

public final class ReportWorker implements Runnable {
    @Override
    public void run() {
        while (true) {
            try {
                JSONObject payload = ReportManager.queue.poll();
                if (payload != null) {
                    ReportManager.send(payload);
                }
                Thread.currentThread();
                Thread.sleep(ReportManager.intervalMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
