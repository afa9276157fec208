// Stand-in for the Mobile Ads internal supertype that ll extends (the ad SDK is not served): only its abstract methods.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public abstract class buj {

    public abstract void a() throws RemoteException;

    public abstract void a(bul value) throws RemoteException;

    public abstract void a(boolean z) throws RemoteException;

    public abstract void b() throws RemoteException;

    public abstract boolean c() throws RemoteException;

    public abstract int d() throws RemoteException;

    public abstract float e() throws RemoteException;

    public abstract float f() throws RemoteException;

    public abstract bul g() throws RemoteException;

    public abstract float h() throws RemoteException;

    public abstract boolean i() throws RemoteException;

    public abstract boolean j() throws RemoteException;
}
