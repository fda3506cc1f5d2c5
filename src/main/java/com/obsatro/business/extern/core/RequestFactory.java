/*
 * Builds the two request kinds for one session. Each request gets a new fetcher made from the
 * session's HTTP config, and every request from this factory shares a single event tracker.
 * Subclasses call newRequest for header-checked calls and newEntityRequest for CSV calls mapped to
 * entities.
 */
package com.obsatro.business.extern.core;

import com.obsatro.business.commons.tasks.Converter;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.http.HttpUrlFetcherFactory;
import com.obsatro.business.commons.http.StreamingHttpUrlFetcherFactory;
import com.obsatro.business.commons.http.UriFetcherFactory;
import com.obsatro.telematics.commons.tracking.DefaultEventTracker;
import com.obsatro.telematics.commons.tracking.EventTracker;

/**
 * This factory can be used to create specific requests.
 */
public abstract class RequestFactory {
	
	private final UriFetcherFactory bodyFactory;
	private final UriFetcherFactory responseFactory;
	private final EventTracker tracker;
	protected final Session wfcSession;
	
	protected RequestFactory(Session session) {
		// The second argument becomes responseFactory and the third becomes bodyFactory, matching
		// the private constructor's parameter order.
		this(session,
				new HttpUrlFetcherFactory(),
				new StreamingHttpUrlFetcherFactory());
	}
	
	private RequestFactory(
			Session session,
			UriFetcherFactory responseFactory,
			UriFetcherFactory bodyFactory) {
		this.wfcSession = session;
		this.bodyFactory = bodyFactory;
		this.responseFactory = responseFactory;
		this.tracker = new DefaultEventTracker();
	}
	
	protected final ErrorCheckRequest newRequest(ExternAction action) {
		return new ErrorCheckRequest(
				this.responseFactory.createFetcher(this.wfcSession.httpConfig),
				action,
				this.wfcSession,
				this.tracker);
	}
	
	protected final <ENTITY extends Identifiable, ENTITY_FIELD extends Enum<ENTITY_FIELD>>
			EntityMapRequest<ENTITY, ENTITY_FIELD> newEntityRequest(
			ExternAction action,
			Converter<ENTITY> parser,
			Class<ENTITY_FIELD> fields) {
		return new EntityMapRequest<ENTITY, ENTITY_FIELD>(
				this.responseFactory.createFetcher(this.wfcSession.httpConfig),
				this.wfcSession,
				action,
				parser,
				fields,
				this.tracker);
	}
	
}
