/*
 * OkHttp callback for the config request. On a network failure it parses the bundled ssp.json
 * asset instead. On any response, whatever the status code, it parses the body as is. Both paths
 * go through AdConfig.parseConfig.
 */
package ad.schedule;

import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import common.util.AdSdkManager;

public final class ConfigCallback implements Callback {
    public final Context context;

    public ConfigCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        String message = e.getMessage();
        String fallback = AdSdkManager.readAssetText(context, "ssp.json");
        AdConfig.parseConfig(fallback);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String statusLine = response.protocol() + " " + response.code() + " " + response.message();
        String json = response.body().string();
        AdConfig.parseConfig(json);
    }
}
