/*
 * Stand-in for RxLife (rxlife-rxjava3) com.rxjava.rxlife.RxLife: converters for Observable.to(...)
 * that bind a subscription to a LifecycleOwner. The subscription is disposed on the owner's
 * ON_DESTROY; both converters deliver on the main thread (the callers touch views).
 */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxLife {

    private RxLife() {
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> to(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner);
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> toMain(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner);
    }
}
