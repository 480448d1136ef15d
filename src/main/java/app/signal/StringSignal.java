/*
 * Shared LiveData holding a string, reached through its static instance.
 */
package app.signal;

import androidx.lifecycle.MutableLiveData;

public class StringSignal extends MutableLiveData<String> {
    public static final StringSignal instance = new StringSignal();
}
