/*
 * Pairs a DisposeDataListener with an optional target class. The one-argument constructor leaves
 * mClass null.
 */
package com.calvavan.core.http.listener;

public class DisposeDataHandle {
    public DisposeDataListener mListener;
    public Class<?> mClass;

    public DisposeDataHandle(DisposeDataListener listener) {
        this.mListener = listener;
    }

    public DisposeDataHandle(DisposeDataListener listener, Class<?> clazz) {
        this.mListener = listener;
        this.mClass = clazz;
    }
}
