/*
 * Reads distance settings for the session's own user and triggers a refresh on the server. Both
 * methods build a request from the session given to the constructor and execute it.
 */
package com.obsatro.business.extern.settings;

import com.obsatro.business.commons.model.CredentialsDeserializer;
import com.obsatro.business.commons.model.DistanceSettings;
import com.obsatro.business.commons.model.DistanceSettingsDeserializer;
import com.obsatro.business.commons.model.SessionDeserializer;
import com.obsatro.business.extern.core.ExternAction;
import com.obsatro.business.extern.core.Request;
import com.obsatro.business.extern.core.RequestFactory;
import com.obsatro.business.extern.core.Session;

import java.util.LinkedHashMap;

public final class SettingsService extends RequestFactory {

    /**
     * One deserializer per result type, each shared across calls from this service.
     */
    private final DistanceSettingsDeserializer settingsParser = new DistanceSettingsDeserializer();
    private final CredentialsDeserializer credentialsParser = new CredentialsDeserializer();
    private final SessionDeserializer sessionParser = new SessionDeserializer();


    public SettingsService(final Session aSession) {
        super(aSession);
    }

    /**
     * The target_username parameter is taken from the session's own credentials, so the settings
     * returned are those of the logged-in user; the result is a map keyed by string.
     */
    public final LinkedHashMap<String, DistanceSettings> getSettings() {
        final Request request = newEntityRequest(ExternAction.showSettings, settingsParser, DistanceSettings.DistanceSettingsField.class);
        return request.putParam(DistanceSettings.DistanceSettingsField.target_username, wfcSession.credentials.username).<LinkedHashMap<String, DistanceSettings>>execute();
    }


    /**
     * Runs the refreshExtern action with only the default parameters; nothing is returned.
     */
    public final void refresh() {
        Request request = newRequest(ExternAction.refreshExtern);
        request.execute();
    }
}
