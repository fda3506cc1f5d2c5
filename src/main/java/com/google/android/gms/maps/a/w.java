/*
 * Hands a map object to a readiness callback across processes by passing the map's binder rather
 * than copying its data. The stub registers itself under the descriptor, so a same-process lookup
 * finds it directly. a(IBinder) either reuses that local object or wraps a remote binder in the
 * proxy, and onTransact turns transaction 1 back into a call on a. The proxy writes the map's
 * binder, or null, and waits for the reply.
 */
package com.google.android.gms.maps.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface w extends IInterface {
	void a(b map) throws RemoteException;
	
	public abstract class a_2 extends Binder implements w {
		public a_2() {
			attachInterface(this, "com.google.android.gms.maps.internal.IOnMapReadyCallback");
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		public static w a(IBinder remote) {
			w callback;
			// A null binder gives a null callback rather than a proxy.
			if (remote == null) {
				callback = null;
			} else {
				IInterface face = remote.queryLocalInterface("com.google.android.gms.maps.internal.IOnMapReadyCallback");
				// Falls back to the proxy when the binder lives in another process or its local
				// interface is not this type.
				if ((face == null) || !(face instanceof w)) {
					callback = new a_3(remote);
				} else {
					callback = (w) face;
				}
			}
			return callback;
		}
		
		@Override
		public boolean onTransact(int code, Parcel in, Parcel out, int arg) throws RemoteException {
			switch (code) {
			default:
				return super.onTransact(code, in, out, arg);
			case 1:
				in.enforceInterface("com.google.android.gms.maps.internal.IOnMapReadyCallback");
				b map = b.a_2.a(in.readStrongBinder());
				this.a(map);
				out.writeNoException();
				return true;
			case 1598968902:
				out.writeString("com.google.android.gms.maps.internal.IOnMapReadyCallback");
				return true;
			}
		}
		
		private static final class a_3 implements w {
			private IBinder a;
			
			a_3(IBinder a) {
				this.a = a;
			}
			
			@Override
			public final void a(b googleMap) throws RemoteException {
				Parcel in = Parcel.obtain();
				Parcel out = Parcel.obtain();
				try {
					in.writeInterfaceToken("com.google.android.gms.maps.internal.IOnMapReadyCallback");
					IBinder binder = null;
					if (googleMap != null) {
						binder = googleMap.asBinder();
					}
					in.writeStrongBinder(binder);
					a.transact(1, in, out, 0);
					out.readException();
				} finally {
					out.recycle();
					in.recycle();
				}
			}
			
			@Override
			public final IBinder asBinder() {
				return a;
			}
		}
	}
}
