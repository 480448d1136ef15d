/*
 * Shared LiveData; AdConfig.parseConfig posts true once config is parsed.
 */
package app.signal;

import androidx.lifecycle.MutableLiveData;

public class BooleanSignal extends MutableLiveData<Boolean> {
    public static final BooleanSignal instance = new BooleanSignal();
}
