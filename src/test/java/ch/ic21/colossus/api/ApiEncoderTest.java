package ch.ic21.colossus.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.ic21.colossus.api.commands.requestresponse.ApiRunComparisonRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiRunComparisonResponse;
import ch.ic21.colossus.api.data.ApiComparisonResult;
import ch.ic21.colossus.api.data.ApiPageSort;
import ch.ic21.colossus.api.data.ApiSelectedProduct;
import ch.ic21.colossus.api.enums.ApiComparisonResultStatus;
import ch.ic21.colossus.api.exception.ApiNotFoundException;

import java.util.Collections;

import org.junit.Test;

public class ApiEncoderTest {

	private final ApiEncoder encoder = new ApiEncoder();

	@Test
	public void runComparisonRequestRoundTrips() throws Exception {
		ApiRunComparisonRequest data = new ApiRunComparisonRequest(7L, Collections.<ApiSelectedProduct>emptyList(),
				Collections.singletonMap("voice.calls.perDay.amount.mobile", 1.5), null,
				ApiComparisonResult.Conversion.V2_MOBILE_LISTING, new ApiPageSort(0, 0), new ApiPageSort(0, 3));
		Request request = new Request("m1", data);
		request.setRemoteDataVersion(4);

		String json = encoder.encodeRequest(ApiEncoder.Encoding.GSON_JSON, request);
		assertTrue(json, json.contains("\"remoteDataVersion\":4") && json.contains("\"usageProfileId\":7"));

		Request decoded = encoder.decodeRequest(ApiEncoder.Encoding.GSON_JSON, ApiCommands.RUN_COMPARISON, json);
		assertEquals(Integer.valueOf(4), decoded.getRemoteDataVersion());
		ApiRunComparisonRequest back = (ApiRunComparisonRequest) decoded.getData();
		assertEquals(1.5, back.getUsageKeys().get("voice.calls.perDay.amount.mobile"), 0.0);
	}

	@Test
	public void responseDecodesAsSuccessOrAsItsError() throws Exception {
		for (ApiEncoder.Encoding encoding : new ApiEncoder.Encoding[] { ApiEncoder.Encoding.GSON_JSON, ApiEncoder.Encoding.JACKSON_JSON }) {
			ApiComparisonResult result = new ApiComparisonResult("r1", null, ApiComparisonResultStatus.values()[0], 42L);
			String ok = encoder.encodeResponse(encoding, new Response("m1", null, new ApiRunComparisonResponse(result)));
			Response decoded = encoder.decodeResponse(encoding, ApiCommands.RUN_COMPARISON, ok);
			assertEquals(0, decoded.getStatusCode());
			assertEquals(42L, ((ApiRunComparisonResponse) decoded.getData()).getComparisonResult().getComparisonId());

			String error = encoder.encodeResponse(encoding, new Response("m2", null, new ApiNotFoundException("no comparison 9")));
			decoded = encoder.decodeResponse(encoding, ApiCommands.RUN_COMPARISON, error);
			assertEquals(ApiStatus.NOT_FOUND_EXCEPTION.getCode(), decoded.getStatusCode());
			assertTrue(decoded.getData() instanceof ApiNotFoundException);
		}
	}
}
