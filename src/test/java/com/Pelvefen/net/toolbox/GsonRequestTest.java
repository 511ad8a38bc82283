/*
 * Checks GsonRequest's parsing on its own, calling parseNetworkResponse directly with no request
 * queue. A JSON body must map onto RateListBean's fields, and a malformed body must come back as a
 * ParseError response.
 */
package com.Pelvefen.net.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.solmeren.bean.RateListBean;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

	/**
	 * Null listeners are enough, since no result is ever delivered through the queue here.
	 */
	private final GsonRequest<RateListBean> request = new GsonRequest<RateListBean>(Request.Method.GET,
			"http://127.0.0.1/rates", RateListBean.class, null, null);

	private Response<RateListBean> parse(String body) {
		// A NetworkResponse built from bytes alone carries just the body, with status 200 and no
		// headers.
		return request.parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void parsesBodyIntoClass() {
		Response<RateListBean> response = parse(
				"{\"vehicle_type\":\"SEDAN\",\"shift_type\":\"DAY CHARGES\",\"rate_per_km\":\"Rs 16\"}");
		assertTrue(response.isSuccess());
		// JSON keys match the bean's underscored getter names, so rate_per_km is read back through
		// getRate_per_km.
		assertEquals("SEDAN", response.result.getVehicle_type());
		assertEquals("DAY CHARGES", response.result.getShift_type());
		assertEquals("Rs 16", response.result.getRate_per_km());
	}

	@Test
	public void badJsonIsParseError() {
		// The truncated array makes Gson fail, and the failure comes back as the response's error
		// instead of being thrown.
		Response<RateListBean> response = parse("{\"vehicle_type\": [");
		assertTrue(response.error instanceof ParseError);
	}
}
