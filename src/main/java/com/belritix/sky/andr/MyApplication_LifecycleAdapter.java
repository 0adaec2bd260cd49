/*
 * Passes process lifecycle events to MyApplication: only ON_START calls onMoveToForeground, and
 * both onAny passes and every other event do nothing.
 */
package com.belritix.sky.andr;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
    public final MyApplication mReceiver;

    public MyApplication_LifecycleAdapter(MyApplication receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // Метод вызывается только один раз для данного типа события
            if (hasLogger && !logger.approveCall("onMoveToForeground", 1)) {
                return;
            }
            mReceiver.onMoveToForeground();
        }
    }
}
