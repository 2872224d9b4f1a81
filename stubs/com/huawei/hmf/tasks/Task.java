// Stand-in for the Huawei HMF tasks API (no reachable registry serves it): completes once with a
// result or an exception; listeners run on the main thread whether added before or after completion.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    /**
     * This method is public here, unlike HMF, where a Task is completed through a
     * TaskCompletionSource. Only the first setResult or setException takes effect.
     */
    public void setResult(T value) {
        complete(value, null);
    }

    public void setException(Exception e) {
        complete(null, e);
    }

    private synchronized void complete(T value, Exception e) {
        if (complete) {
            return;
        }
        complete = true;
        result = value;
        exception = e;
        for (OnSuccessListener<T> l : successListeners) {
            deliver(l, null);
        }
        for (OnFailureListener l : failureListeners) {
            deliver(null, l);
        }
        successListeners.clear();
        failureListeners.clear();
    }

    private void deliver(OnSuccessListener<T> onSuccess, OnFailureListener onFailure) {
        if (exception == null && onSuccess != null) {
            handler.post(() -> onSuccess.onSuccess(result));
        } else if (exception != null && onFailure != null) {
            handler.post(() -> onFailure.onFailure(exception));
        }
    }

    public synchronized Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (complete) {
            deliver(listener, null);
        } else {
            successListeners.add(listener);
        }
        return this;
    }

    public synchronized Task<T> addOnFailureListener(OnFailureListener listener) {
        if (complete) {
            deliver(null, listener);
        } else {
            failureListeners.add(listener);
        }
        return this;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
