/*
 * Stand-in for RxLife (rxlife-rxjava3) com.rxjava.rxlife.ObservableLife: what RxLife.to/toMain turn an
 * Observable into. Subscribing observes on AndroidSchedulers.mainThread() and disposes the upstream
 * when the owner reaches ON_DESTROY (or at once if it is already destroyed).
 */
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public class ObservableLife<T> {

    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    public Disposable subscribe(Consumer<? super T> onNext) {
        return subscribe(onNext, e -> RxJavaPlugins.onError(new OnErrorNotImplementedException(e)));
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        ConsumerObserver<T> observer = new ConsumerObserver<>(onNext, onError);
        subscribe(observer);
        return observer;
    }

    public void subscribe(Observer<? super T> observer) {
        // Always hops to the main thread, so RxLife.to behaves like RxLife.toMain here. In RxLife,
        // only toMain observes on the main thread, and to delivers on the upstream's thread.
        upstream.observeOn(AndroidSchedulers.mainThread()).subscribe(new LifeObserver<>(observer, owner.getLifecycle()));
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    /** Sits between the upstream and the caller's observer and ends the stream on ON_DESTROY. */
    private static final class LifeObserver<T> implements Observer<T>, Disposable, LifecycleEventObserver {

        private final Observer<? super T> downstream;
        private final Lifecycle lifecycle;
        private volatile Disposable upstream;
        private volatile boolean disposed;

        LifeObserver(Observer<? super T> downstream, Lifecycle lifecycle) {
            this.downstream = downstream;
            this.lifecycle = lifecycle;
        }

        @Override
        public void onSubscribe(@NonNull Disposable d) {
            upstream = d;
            runOnMain(() -> {
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                    dispose();
                } else if (!disposed) {
                    lifecycle.addObserver(this);
                }
            });
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(@NonNull T t) {
            if (!disposed) {
                downstream.onNext(t);
            }
        }

        @Override
        public void onError(@NonNull Throwable e) {
            if (!disposed) {
                disposed = true;
                runOnMain(() -> lifecycle.removeObserver(this));
                downstream.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (!disposed) {
                disposed = true;
                runOnMain(() -> lifecycle.removeObserver(this));
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            if (!disposed) {
                disposed = true;
                Disposable d = upstream;
                if (d != null) {
                    d.dispose();
                }
                runOnMain(() -> lifecycle.removeObserver(this));
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                dispose();
            }
        }
    }

    /** The observer behind subscribe(Consumer[, Consumer]); an exception in onNext goes to onError. */
    private static final class ConsumerObserver<T> extends DisposableObserver<T> {

        private final Consumer<? super T> onNext;
        private final Consumer<? super Throwable> onError;

        ConsumerObserver(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
            this.onNext = onNext;
            this.onError = onError;
        }

        @Override
        public void onNext(@NonNull T t) {
            if (isDisposed()) {
                return;
            }
            try {
                onNext.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                dispose();
                fail(e);
            }
        }

        @Override
        public void onError(@NonNull Throwable e) {
            if (!isDisposed()) {
                dispose();
                fail(e);
            }
        }

        /**
         * Completion runs no action of the caller's. RxLife's ObservableLife also has a subscribe
         * overload that takes an onComplete action, and this stub has no such overload.
         */
        @Override
        public void onComplete() {
            dispose();
        }

        private void fail(Throwable e) {
            try {
                onError.accept(e);
            } catch (Throwable inner) {
                Exceptions.throwIfFatal(inner);
                RxJavaPlugins.onError(new CompositeException(e, inner));
            }
        }
    }
}
