package com.obsatro.business.logbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.obsatro.business.logbook.tasks.LogbookAppService;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fleetserver.FleetServer;

/**
 * The host's part for a job test: the fleet server replacement on 127.0.0.1 with the seed data,
 * the WFC_HOST_KEY setting pointed at it, and LogbookAppService created and registered for
 * bindService (Robolectric creates and binds no service by itself).
 */
public class LogbookHost extends ExternalResource {

    public Application app;
    public FleetServer server;
    public File outbox;
    public LogbookAppService service;

    @Override
    protected void before() throws Throwable {
        app = RuntimeEnvironment.getApplication();
        outbox = Files.createTempDirectory("outbox").toFile();
        server = FleetServer.start(0, new File("stubs/fleetserver/seed.txt"), outbox);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("WFC_HOST_KEY", server.url()).commit();
        service = Robolectric.buildService(LogbookAppService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LogbookAppService.class), service.onBind(null));
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; tasks run on the service's own threads. */
    public void waitFor(final Callable<Boolean> condition) throws Exception {
        final long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 20 s");
            }
            Thread.sleep(20);
        }
    }
}
