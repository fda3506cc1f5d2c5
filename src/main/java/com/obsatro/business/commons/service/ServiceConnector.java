package com.obsatro.business.commons.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Simplifies access to project specific Android {@link Service} classes from e.g. Activities.
 *
 * @param <SERVICE> projects specific service class (must extend Android {@link Service})
 * @param <SERVICE_BINDER> projects specific service binder class (must extend {@link ServiceBinder}<SERVICE>)
 */
public class ServiceConnector<SERVICE extends Service, SERVICE_BINDER extends ServiceBinder<SERVICE>> {

    public static final String TAG = ServiceConnector.class.getName();

    /**
     * Optional listener which allows to be notified about the status of the service, i.e. when it has just been
     * created or re-used.
     */
    public interface OnServiceBoundListener<SERVICE> {
        void onServiceBound(final SERVICE service, final boolean reusingExistingService);
    }

    public Context context;

    public ServiceConnector<SERVICE, SERVICE_BINDER>.BoundServiceConnection serviceConnection;

    public Class<SERVICE> serviceClass;

    /**
     * Volatile because it is written on the main thread from the connection callbacks and may be
     * read elsewhere.
     */
    public volatile boolean connected;

    private SERVICE service;

    public ServiceConnector(final Context context, final Class<SERVICE> serviceClass) {
        // Keeps the application context so the connector does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.serviceClass = serviceClass;
    }

    /**
     * Binds the service and notifies the listener once it is connected. If the service is already
     * connected, the listener takes the place of the earlier one and is notified at once.
     */
    public void bindAndNotify(final OnServiceBoundListener<SERVICE> listener) {
        if (this.connected && this.serviceConnection != null) {
            this.serviceConnection.listener = listener;
            this.serviceConnection.notifyListener(true);
        } else if (this.serviceConnection == null) {
            this.serviceConnection = new BoundServiceConnection(listener);
            this.context.bindService(new Intent(this.context, this.serviceClass), this.serviceConnection,
                    Context.BIND_AUTO_CREATE);
        } else {
            // bound but not yet connected: the new listener gets the coming onServiceConnected
            this.serviceConnection.listener = listener;
        }
    }

    /**
     * Unbinds the service; does nothing when it is not bound.
     */
    public void unbindAndNotify() {
        if (this.serviceConnection != null) {
            this.context.unbindService(this.serviceConnection);
            this.connected = false;
            this.service = null;
            this.serviceConnection = null;
        }
    }

    /**
     * Actual service connection.<br/>
     * On service connect/disconnect we change the internal state; on connect the {@link OnServiceBoundListener}
     * is notified.
     */
    public final class BoundServiceConnection implements ServiceConnection {

        private OnServiceBoundListener<SERVICE> listener;

        public BoundServiceConnection(final OnServiceBoundListener<SERVICE> listener) {
            this.listener = listener;
        }

        public final void notifyListener(final boolean reusingExistingService) {
            if (this.listener != null) {
                // Passes the connector's current service, which is null after a disconnect.
                this.listener.onServiceBound(service, reusingExistingService);
            }
        }

        @Override
        public final void onServiceConnected(final ComponentName name, final IBinder service) {
            // The unchecked cast holds only for a local service whose onBind returns a
            // SERVICE_BINDER; a remote binder would throw ClassCastException.
            @SuppressWarnings("unchecked")
            final SERVICE_BINDER myServiceBinder = (SERVICE_BINDER) service;
            ServiceConnector.this.service = myServiceBinder.service;
            ServiceConnector.this.connected = true;
            notifyListener(false);
        }

        @Override
        public final void onServiceDisconnected(final ComponentName name) {
            ServiceConnector.this.service = null;
            ServiceConnector.this.connected = false;
            // Drops the listener, so a later reconnect through this same connection notifies
            // nobody.
            this.listener = null;
        }
    }
}
