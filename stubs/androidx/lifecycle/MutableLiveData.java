package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for lifecycle's MutableLiveData (served as an AAR only): a value set on the main thread. */
public class MutableLiveData<T> {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile T mValue;

    public void postValue(T value) {
        mMainHandler.post(() -> mValue = value);
    }

    public T getValue() {
        return mValue;
    }
}
