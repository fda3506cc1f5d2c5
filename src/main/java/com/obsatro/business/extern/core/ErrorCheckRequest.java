/*
 * Sends a request whose only outcome is success or an error reported in the response headers. The
 * handler looks for the error-code header. When it is present, the handler disconnects and throws
 * ErrorCodeException with the code and message; otherwise the call succeeds. fetch always returns
 * null, so execute yields null for this request.
 */
package com.obsatro.business.extern.core;

import android.net.Uri;

import java.net.HttpURLConnection;

import com.obsatro.business.commons.tasks.ErrorCodeException;
import com.obsatro.business.commons.http.HttpResponseHandler;
import com.obsatro.business.commons.http.UriFetcher;
import com.obsatro.business.commons.util.IoUtils;
import com.obsatro.telematics.commons.tracking.EventTracker;

public final class ErrorCheckRequest extends Request {
	
	public ErrorCheckRequest(
			UriFetcher fetcher,
			ExternAction action,
			Session session,
			EventTracker tracker) {
		// No field enum is passed, since no response rows are mapped.
		super(fetcher, RequestBuilder.create(session, action, null), session, tracker);
	}
	
	@Override
	protected final Object fetch() {
		Uri uri = this.buildUri();
		
		final HttpResponseHandler callback = new HttpResponseHandler() {
			
			@Override
			public final Object handle(final HttpURLConnection conn) throws ErrorCodeException {
				String code = conn.getHeaderField("X-WEBFLEET-Errorcode");
				String message = conn.getHeaderField("X-WEBFLEET-Errormessage");
				if (code != null) {
					IoUtils.disconnectAll(conn);
					throw new ErrorCodeException(
							ErrorCode.fromCode(code),
							code + "," + message);
				} else {
					return null;
				}
			}
		};
		
		this.fetcher.fetch(uri, callback);
		return null;
	}
	
}
