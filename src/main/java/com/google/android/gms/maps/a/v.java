/*
 * Carries a map coordinate from one process to a listener in another through Binder. The abstract
 * stub unpacks transaction 1 into an optional LatLng and calls a. The nested proxy does the
 * reverse: it writes the descriptor token and the argument, then sends them through its IBinder.
 * Both sides rely on the same layout, an int presence flag followed by the coordinate.
 */
package com.google.android.gms.maps.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public interface v extends IInterface {
	void a(LatLng latLng) throws RemoteException;
	
	public abstract class a_2 extends Binder implements v {
		@Override
		public boolean onTransact(int code, Parcel in, Parcel out, int arg) throws RemoteException {
			switch (code) {
			default:
				return super.onTransact(code, in, out, arg);
			case 1:
				in.enforceInterface("com.google.android.gms.maps.internal.IOnMapLongClickListener");
				LatLng latLng = null;
				// Zero means the sender passed null, so a receives null.
				if (in.readInt() != 0) {
					com.google.android.gms.maps.model.m creator = LatLng.CREATOR;
					latLng = com.google.android.gms.maps.model.m.a(in);
				}
				this.a(latLng);
				out.writeNoException();
				return true;
			case 1598968902:
				out.writeString("com.google.android.gms.maps.internal.IOnMapLongClickListener");
				return true;
			}
		}
		
		static final class a_3 implements v {
			private IBinder a;
			
			a_3(IBinder a) {
				this.a = a;
			}
			
			@Override
			public final void a(LatLng latLng) throws RemoteException {
				Parcel in = Parcel.obtain();
				Parcel out = Parcel.obtain();
				try {
					in.writeInterfaceToken("com.google.android.gms.maps.internal.IOnMapLongClickListener");
					// Writes the flag that the stub's readInt checks, 1 when a coordinate follows.
					if (latLng != null) {
						in.writeInt(1);
						latLng.writeToParcel(in, 0);
					} else {
						in.writeInt(0);
					}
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
