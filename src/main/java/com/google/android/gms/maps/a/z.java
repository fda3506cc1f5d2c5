/*
 * Asks a listener in another process, with no arguments, whether it handled a click, and carries
 * the boolean answer back. The stub runs a on transaction 1 and replies with 1 or 0. The proxy
 * sends only the descriptor token and turns the reply int into a boolean.
 */
package com.google.android.gms.maps.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface z extends IInterface {
	boolean a() throws RemoteException;
	
	public abstract class a_2 extends Binder implements z {
		@Override
		public boolean onTransact(int code, Parcel in, Parcel out, int arg) throws RemoteException {
			switch (code) {
			default:
				return super.onTransact(code, in, out, arg);
			case 1:
				in.enforceInterface("com.google.android.gms.maps.internal.IOnMyLocationButtonClickListener");
				boolean handled = a();
				out.writeNoException();
				out.writeInt(handled ? 1 : 0);
				return true;
			case 1598968902:
				out.writeString("com.google.android.gms.maps.internal.IOnMyLocationButtonClickListener");
				return true;
			}
		}
		
		static final class a_3 implements z {
			private IBinder a;
			
			a_3(IBinder a) {
				this.a = a;
			}
			
			@Override
			public final boolean a() throws RemoteException {
				Parcel in = Parcel.obtain();
				Parcel out = Parcel.obtain();
				try {
					in.writeInterfaceToken("com.google.android.gms.maps.internal.IOnMyLocationButtonClickListener");
					a.transact(1, in, out, 0);
					// Must come before readInt, because the stub writes the no-exception header
					// ahead of the result.
					out.readException();
					int flag = out.readInt();
					return (flag != 0) ? true : false;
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
