/*
 * Base for remote calls: subclasses implement fetch, and execute wraps it with start and finish
 * events plus the elapsed time. The constructor fixes the response encoding from the session.
 * putParam and setRange add query parameters to the shared RequestBuilder before buildUri turns
 * them into a Uri.
 */
package com.obsatro.business.extern.core;

import android.net.Uri;

import com.obsatro.business.commons.http.HttpConfig;
import com.obsatro.business.commons.http.UriFetcher;
import com.obsatro.telematics.commons.tracking.EventTracker;

public abstract class Request {
	
	protected final UriFetcher fetcher;
	protected final String encoding;
	public final RequestBuilder urlBuilder;
	private final EventTracker tracker;
	
	public Request(
			UriFetcher fetcher,
			RequestBuilder builder,
			Session session,
			EventTracker tracker) {
		this.fetcher = fetcher;
		this.urlBuilder = builder;
		this.tracker = tracker;
		
		HttpConfig config = session.httpConfig;
		// Without an HTTP config, UTF8 is used; with one, its charset must be set or construction
		// fails.
		if (config == null) {
			encoding = "UTF8";
		} else {
			String charset = config.charset;
			if (charset == null) {
				throw new IllegalStateException("response encoding must be specified");
			}
			encoding = charset;
		}
	}
	
	public final Uri buildUri() {
		return this.urlBuilder.uriBuilder.build();
	}
	
	public final Request putParam(Enum<?> param, Object value) {
		this.urlBuilder.putParam(param.name(), value);
		return this;
	}
	
	public final Request setRange(Long from, Long to) {
		// Both bounds must be given; if either is null, no range parameters are added.
		if (from != null && to != null) {
			RequestBuilder builder = this.urlBuilder;
			builder.addParam(QueryParam.range_pattern, "ud");
			builder.addTimeParam(QueryParam.rangefrom_string, from.longValue());
			builder.addTimeParam(QueryParam.rangeto_string, to.longValue());
		}
		return this;
	}
	
	protected abstract Object fetch();
	
	@SuppressWarnings("unchecked")
	public final <T> T execute() {
		this.tracker.track(
				EventTracker.EventType.WfcAction,
				EventTracker.EventStatus.Started,
				this.urlBuilder.action);
		long startMs = System.currentTimeMillis();
		
		// The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
		// uses the result. If fetch throws, no finished event is tracked.
		T result = (T) this.fetch();
		
		long durationMs = System.currentTimeMillis() - startMs;
		this.tracker.trackDuration(
				EventTracker.EventType.WfcAction,
				EventTracker.EventStatus.Finished,
				this.urlBuilder.action,
				durationMs);
		return result;
	}
	
}
