/*
 * Wraps an Apache ResponseHandler so the metric gets the completion time, the status code and,
 * when present, the content length and type, and build() is called before the delegate handles the
 * response. The delegate's result is returned unchanged, and an exception from the delegate comes
 * after build() has already run.
 */
package app.perf.network;

import com.google.firebase.perf.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

import java.io.IOException;

import metrics.NetworkMetricBuilder;

public final class InstrumentedResponseHandler implements ResponseHandler {
    public final ResponseHandler delegate;

    public final NetworkMetricBuilder metric;
    public final Timer timer;

    public InstrumentedResponseHandler(ResponseHandler responseHandler, Timer timer, NetworkMetricBuilder metric) {
        this.delegate = responseHandler;
        this.timer = timer;
        this.metric = metric;
    }

    @Override // org.apache.http.client.ResponseHandler
    public final Object handleResponse(HttpResponse httpResponse) throws IOException {
        this.metric.setTimeToResponseCompletedMicros(this.timer.a());
        this.metric.setHttpResponseCode(httpResponse.getStatusLine().getStatusCode());
        Long contentLength = HttpResponseHeaders.getContentLength(httpResponse);
        // A missing header gives null and is skipped, leaving that metric field unset.
        if (contentLength != null) {
            this.metric.setResponsePayloadBytes(contentLength);
        }
        String contentType = HttpResponseHeaders.getContentType(httpResponse);
        if (contentType != null) {
            this.metric.setResponseContentType(contentType);
        }
        this.metric.build();
        return this.delegate.handleResponse(httpResponse);
    }
}
