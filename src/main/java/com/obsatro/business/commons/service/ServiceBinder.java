package com.obsatro.business.commons.service;

import android.app.Service;
import android.os.Binder;

/**
 * Binder used by {@link ServiceConnector} to get access to the service instance.
 *
 * @param <SERVICE> projects specific service class (must extend android.app.Service)
 */
public final class ServiceBinder<SERVICE extends Service> extends Binder {

    /**
     * Read directly by ServiceConnector after a cast in onServiceConnected.
     */
    SERVICE service;

    /**
     * Return this from the service's onBind so the connector can reach the instance in the same
     * process.
     */
    public ServiceBinder(final SERVICE service) {
        this.service = service;
    }
}
