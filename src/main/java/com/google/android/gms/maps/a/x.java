/*
 * Lets a remote marker listener report whether it handled a click. The stub decodes the marker
 * binder from transaction 1, calls a, and writes the boolean back as an int after the no-exception
 * header. The proxy sends the marker's binder and reads that int back. Both sides must keep this
 * order: exception header first, then the result.
 */
package com.google.android.gms.maps.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.a.f;

public interface x extends IInterface {
	boolean a(f marker) throws RemoteException;

	public abstract class a_2 extends Binder implements x {
		public a_2() {
			attachInterface(this, "com.google.android.gms.maps.internal.IOnMarkerClickListener");
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel in, Parcel out, int flag) throws RemoteException {
			switch (code) {
				default:
					return super.onTransact(code, in, out, flag);
				case 1:
					in.enforceInterface("com.google.android.gms.maps.internal.IOnMarkerClickListener");
					f marker = f.a_2.a(in.readStrongBinder());
					boolean result = this.a(marker);
					out.writeNoException();
					// Booleans travel as 1 or 0, and the proxy maps any nonzero int to true.
					out.writeInt(result ? 1 : 0);
					return true;
				case 1598968902:
					out.writeString("com.google.android.gms.maps.internal.IOnMarkerClickListener");
					return true;
			}
		}

		private static final class a_3 implements x {
			private IBinder a;

			a_3(IBinder a) {
				this.a = a;
			}

			@Override
			public final boolean a(f marker) throws RemoteException {
				Parcel in = Parcel.obtain();
				Parcel out = Parcel.obtain();
				try {
					in.writeInterfaceToken("com.google.android.gms.maps.internal.IOnMarkerClickListener");
					IBinder binder = null;
					// A null marker is sent as a null binder.
					if (marker != null) {
						binder = marker.asBinder();
					}
					in.writeStrongBinder(binder);
					this.a.transact(1, in, out, 0);
					out.readException();
					int result = out.readInt();
					return result != 0;
				} finally {
					out.recycle();
					in.recycle();
				}
			}

			@Override
			public final IBinder asBinder() {
				return this.a;
			}
		}
	}
}
