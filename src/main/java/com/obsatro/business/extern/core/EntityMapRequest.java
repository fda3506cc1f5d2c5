/*
 * Fetches a CSV response and turns its rows into entities keyed by id. fetch gives the fetcher a
 * handler that reads the stream in the request's encoding and takes the first line as column keys.
 * Each later line is converted through parser via one reused ColumnMapper, and the results are
 * kept in response order. A response of exactly one line is treated as an error code and message;
 * only the empty-result code yields an empty map, and any other code throws ErrorCodeException.
 */
package com.obsatro.business.extern.core;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.List;

import au.com.bytecode.opencsv.CSVReader;

import com.obsatro.business.commons.tasks.Converter;
import com.obsatro.business.commons.tasks.ErrorCodeException;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.http.HttpResponseHandler;
import com.obsatro.business.commons.http.UriFetcher;
import com.obsatro.business.commons.util.EnumUtils;
import com.obsatro.business.commons.util.IoUtils;
import com.obsatro.telematics.commons.tracking.EventTracker;

public class EntityMapRequest<ENTITY extends Identifiable, ENTITY_FIELD extends Enum<ENTITY_FIELD>>
		extends Request {
	
	static final String LOG_TAG = EntityMapRequest.class.getName();
	final Converter<ENTITY> parser;
	final ENTITY_FIELD[] fields;
	
	public EntityMapRequest(
			UriFetcher fetcher,
			Session session,
			ExternAction action,
			Converter<ENTITY> parser,
			Class<ENTITY_FIELD> field,
			EventTracker tracker) {
		super(fetcher, RequestBuilder.create(session, action, field), session, tracker);
		this.parser = parser;
		// fields[0] is later used to reach the enum class, so the enum needs at least one
		// constant.
		this.fields = field.getEnumConstants();
	}
	
	@Override
	protected final Object fetch() {
		Uri uri = this.buildUri();
		
		final HttpResponseHandler callback = new HttpResponseHandler() {
			@Override
			public final Object handle(HttpURLConnection conn) throws IOException, ErrorCodeException {
				InputStreamReader input = null;
				BufferedReader reader = null;
				CSVReader csvReader = null;
				
				try {
					input = new InputStreamReader(conn.getInputStream(), encoding);
					reader = new BufferedReader(input);
					csvReader = new CSVReader(reader);
					
					LinkedHashMap<Object, ENTITY> result = new LinkedHashMap<Object, ENTITY>();
					List<Enum<?>> keys = null;
					ColumnMapper mapper = null;
					// true while no line after the first one has been read
					boolean onlyFirstLine = false;
					String[] firstLine = null;
					
					String[] values;
					while ((values = csvReader.readNext()) != null) {
						// Trace: line one skips this block and is kept in firstLine. Line two
						// builds the keys from it and is parsed, every later line is parsed too,
						// and onlyFirstLine stays false.
						if (firstLine != null) {
							// first csv line are column keys
							if (keys == null) {
								// Header names become field constants, so their list positions
								// match the row positions that ColumnMapper indexes by.
								keys = EnumUtils
										.toEnumList(fields[0].getDeclaringClass(), firstLine);
								mapper = new ColumnMapper(keys);
							}
							
							// parse each line
							mapper.values = values;
							ENTITY entity = parser.convert(mapper);
							if (entity != null) {
								// A null entity is skipped; a repeated id replaces the earlier
								// entity but keeps its first position.
								result.put(entity.getId(), entity);
							}
							onlyFirstLine = false;
						}
						
						// first line are errors or column keys
						if (firstLine == null) {
							onlyFirstLine = true;
							firstLine = values;
						}
					}
					
					// a response of a single line contains an error
					if (onlyFirstLine) {
						// Any one-line response is read as code and message, even a bare header
						// row. An empty response leaves onlyFirstLine false and returns an empty
						// map.
						String code = firstLine[0].trim();
						String message = firstLine[1].trim();
						ErrorCode errorCode = ErrorCode.fromCode(code);
						
						// only EMPTY_RESULT should return empty list,
						// all other errors need to throw an exception
						if (ErrorCode.EMPTY_RESULT != errorCode) {
							throw new ErrorCodeException(ErrorCode.fromCode(code),
									code + "," + message);
						}
					}
					return result;
				} finally {
					IoUtils.closeAll(csvReader);
					IoUtils.closeAll(reader);
					IoUtils.closeAll(input);
				}
			}
		};
		
		return this.fetcher.fetch(uri, callback);
	}
	
}
