// Stand-in for DSBridge's DWebView: a small WebView bridge written from the app's calls.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

import js.handler.ResultHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The page calls _dsbridge.call(method, data, callback): "namespace.method" or "method" names a
 * @JavascriptInterface method of an added object. A method (Object) returns its value; a method
 * (Object, ResultHandler) answers later through the page's function named callback.
 */
public class DWebView extends WebView {
    private final HashMap<String, Object> objects = new HashMap<>();

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    /**
     * Calls the page's function method with args.
     */
    public void callHandler(String method, Object[] args) {
        evaluate(method + ".apply(null," + new JSONArray(Arrays.asList(args)) + ")");
    }

    @JavascriptInterface
    public String call(String method, String data, final String callback) throws Exception {
        int dot = method.lastIndexOf('.');
        Object object = objects.get(dot < 0 ? "" : method.substring(0, dot));
        String name = method.substring(dot + 1);
        if (object == null) {
            return null;
        }
        for (Method m : object.getClass().getMethods()) {
            if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            if (m.getParameterTypes().length == 2) {
                m.invoke(object, data, new ResultHandler<Object>() {
                    @Override
                    public void deliver(Object value) {
                        evaluate(callback + "(" + JSONObject.quote(String.valueOf(value)) + ")");
                    }
                });
                return null;
            }
            Object result = m.invoke(object, data);
            return result == null ? null : result.toString();
        }
        return null;
    }

    private void evaluate(final String script) {
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }
}
