package app.report;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Logs the report server's answer. A failed report is dropped, not queued again.
 */
public final class ReportCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        Log.w("ReportManager", "report dropped: " + call.request().url(), e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.i("ReportManager", "report " + call.request().url() + ": " + response.code() + " " + response.body().string());
        response.close();
    }
}
