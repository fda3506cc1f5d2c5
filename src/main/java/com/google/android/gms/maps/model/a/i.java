/*
 * Lets a caller in one process request map tiles, by grid position and zoom, from a provider in
 * another. a(IBinder) returns the local stub when the binder belongs to this process and a proxy
 * otherwise. The proxy writes x, y and zoom in that order, and the stub reads them in the same
 * order before calling a. A reply carries an int presence flag and, when the flag is nonzero, the
 * tile itself.
 */
package com.google.android.gms.maps.model.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.v;

public interface i extends IInterface {
	Tile a(int x, int y, int zoom) throws RemoteException;
	
	public abstract class a_2 extends Binder implements i {
		public a_2() {
			attachInterface(this, "com.google.android.gms.maps.model.internal.ITileProviderDelegate");
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		public static i a(IBinder remote) {
			i delegate;
			// A null binder yields a null delegate.
			if (remote == null) {
				delegate = null;
			} else {
				IInterface face = remote.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
				if ((face == null) || !(face instanceof i)) {
					delegate = new a_3(remote);
				} else {
					delegate = (i) face;
				}
			}
			return delegate;
		}
		
		@Override
		public boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
			switch (code) {
			default:
				return super.onTransact(code, in, out, flags);
			case 1:
				in.enforceInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
				// The read order must match the proxy's write order of x, then y, then zoom;
				// swapping them would silently request a different tile.
				int x = in.readInt();
				int y = in.readInt();
				int zoom = in.readInt();
				Tile tile = this.a(x, y, zoom);
				out.writeNoException();
				// A null tile is sent as a single 0, which the proxy turns back into null.
				if (tile != null) {
					out.writeInt(1);
					tile.writeToParcel(out, 1);
				} else {
					out.writeInt(0);
				}
				return true;
			case 1598968902:
				out.writeString("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
				return true;
			}
		}
		
		private static final class a_3 implements i {
			private IBinder a;
			
			a_3(IBinder a) {
				this.a = a;
			}
			
			@Override
			public final Tile a(int x, int y, int zoom) throws RemoteException {
				Parcel in = Parcel.obtain();
				Parcel out = Parcel.obtain();
				
				try {
					in.writeInterfaceToken("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
					in.writeInt(x);
					in.writeInt(y);
					in.writeInt(zoom);
					a.transact(1, in, out, 0);
					out.readException();
					
					Tile tile = null;
					int check = out.readInt();
					// Zero means the provider returned null, so no tile data follows.
					if (check != 0) {
						v creator = Tile.CREATOR;
						tile = v.a(out);
					}
					
					return tile;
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
