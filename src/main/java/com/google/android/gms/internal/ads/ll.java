/*
 * Implements buj so that only the bul reference does anything: a(bul) stores it and g() returns
 * it, both under one private lock. Every other override throws RemoteException right away, so a
 * caller must be ready for that failure on each of those calls.
 */
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public final class ll extends buj {
    /**
     * Written and read only while holding the lock below; it is also volatile, so every thread
     * sees the latest value.
     */
    private volatile bul b;
    private final Object a = new Object();

    @Override
    public final void a() throws RemoteException {
        // Every method that is not about the bul value fails with RemoteException rather than
        // returning a default.
        throw new RemoteException();
    }

    @Override
    public final void a(bul value) {
        // Holding the same lock as g() means a reader never sees a value from between a store and
        // its publication.
        synchronized (this.a) {
            this.b = value;
        }
    }

    @Override
    public final void a(boolean z) throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final void b() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final boolean c() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final int d() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final float e() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final float f() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final bul g() {
        bul current;
        synchronized (this.a) {
            current = this.b;
        }
        return current;
    }

    @Override
    public final float h() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final boolean i() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final boolean j() throws RemoteException {
        throw new RemoteException();
    }
}
