/*
 * Wraps an HttpURLConnection so its calls record request and response details into a
 * NetworkMetricBuilder while delegating to the real connection. Every response accessor first
 * calls recordRequestMethod, which sets the request start time once and sets the HTTP method.
 * getResponseCode and getResponseMessage set time-to-response-initiated once. Content and stream
 * accessors either finish the metric on the spot or hand it, with the Timer, to an
 * InstrumentedInputStream or InstrumentedOutputStream. connectTimeMicros and responseTimeMicros
 * use -1 to mean not yet recorded, which makes those timestamps one-shot. Several calls, on
 * IOException, pass the timer and metric to a shared helper and then rethrow.
 */
package app.perf.network;

import com.google.android.gms.internal.measurement.d4_2;
import com.google.firebase.perf.util.Timer;
import com.google.protobuf.r_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import logging.PerfLogger;
import metrics.NetworkMetricBuilder;
import protos.NetworkMetricMessage;

public final class InstrumentedHttpUrlConnection {
    public static final PerfLogger logger = PerfLogger.getInstance();
    /**
     * Stays -1 until the first connect or recordRequestMethod stores the timer's A value; later
     * calls leave it alone.
     */
    public long connectTimeMicros = -1;

    public final NetworkMetricBuilder metric;
    public final Timer timer;
    public final HttpURLConnection connection;
    /**
     * Stays -1 until getResponseCode or getResponseMessage first stores the result of the timer's
     * a() call.
     */
    public long responseTimeMicros = -1;

    public InstrumentedHttpUrlConnection(HttpURLConnection httpURLConnection, Timer timer, NetworkMetricBuilder metric) {
        this.connection = httpURLConnection;
        this.metric = metric;
        this.timer = timer;
        // The URL is recorded at construction, before any network activity.
        metric.setUrl(httpURLConnection.getURL().toString());
    }

    public final void connect() throws IOException {
        // The start time is taken only on the first call, so a repeated connect or a later
        // accessor keeps the original start.
        if (this.connectTimeMicros == -1) {
            this.timer.e();
            this.connectTimeMicros = this.timer.A;
            this.metric.setRequestStartTimeMicros(this.connectTimeMicros);
        }
        try {
            this.connection.connect();
        } catch (IOException e) {
            // On failure, the timer and metric go to the shared helper and the original exception
            // propagates unchanged.
            d4_2.x(this.timer, this.metric, this.metric);
            throw e;
        }
    }

    public final Object getContent() throws IOException {
        Timer timer = this.timer;
        recordRequestMethod();
        NetworkMetricBuilder metric = this.metric;
        HttpURLConnection httpURLConnection = this.connection;
        // The response code is read outside the try, so an IOException here propagates without the
        // helper call.
        metric.setHttpResponseCode(httpURLConnection.getResponseCode());
        Object content;
        try {
            content = httpURLConnection.getContent();
        } catch (IOException e) {
            d4_2.x(timer, metric, metric);
            throw e;
        }
        // A stream result is handed, with the metric and timer, to InstrumentedInputStream instead
        // of being built here; any other object finishes the metric right away with its length,
        // completion time and build().
        if (content instanceof InputStream) {
            metric.setResponseContentType(httpURLConnection.getContentType());
            return new InstrumentedInputStream((InputStream) content, metric, timer);
        }
        metric.setResponseContentType(httpURLConnection.getContentType());
        // getContentLength gives -1 when the length is unknown, and that -1 is recorded as it is.
        metric.setResponsePayloadBytes(httpURLConnection.getContentLength());
        metric.setTimeToResponseCompletedMicros(timer.a());
        metric.build();
        return content;
    }

    /**
     * Same flow as getContent, but the requested classes are passed on to getContent(Class[]).
     */
    public final Object getContentWithTypes(Class[] classes) throws IOException {
        Timer timer = this.timer;
        recordRequestMethod();
        NetworkMetricBuilder metric = this.metric;
        HttpURLConnection httpURLConnection = this.connection;
        metric.setHttpResponseCode(httpURLConnection.getResponseCode());
        Object content;
        try {
            content = httpURLConnection.getContent(classes);
        } catch (IOException e) {
            d4_2.x(timer, metric, metric);
            throw e;
        }
        if (content instanceof InputStream) {
            metric.setResponseContentType(httpURLConnection.getContentType());
            return new InstrumentedInputStream((InputStream) content, metric, timer);
        }
        metric.setResponseContentType(httpURLConnection.getContentType());
        metric.setResponsePayloadBytes(httpURLConnection.getContentLength());
        metric.setTimeToResponseCompletedMicros(timer.a());
        metric.build();
        return content;
    }

    public final InputStream getErrorStream() {
        HttpURLConnection httpURLConnection = this.connection;
        NetworkMetricBuilder metric = this.metric;
        recordRequestMethod();
        // Unlike the other accessors, a failed response-code read here is only logged, so the
        // error stream is still returned.
        try {
            metric.setHttpResponseCode(httpURLConnection.getResponseCode());
        } catch (IOException e) {
            logger.log("IOException thrown trying to obtain the response code");
        }
        InputStream errorStream = httpURLConnection.getErrorStream();
        // A null error stream is returned as null rather than wrapped, e.g. when the response has
        // no error body.
        return errorStream != null ? new InstrumentedInputStream(errorStream, metric, this.timer) : errorStream;
    }

    public final InputStream getInputStream() throws IOException {
        Timer timer = this.timer;
        recordRequestMethod();
        NetworkMetricBuilder metric = this.metric;
        HttpURLConnection httpURLConnection = this.connection;
        metric.setHttpResponseCode(httpURLConnection.getResponseCode());
        metric.setResponseContentType(httpURLConnection.getContentType());
        try {
            InputStream inputStream = httpURLConnection.getInputStream();
            return inputStream != null ? new InstrumentedInputStream(inputStream, metric, timer) : inputStream;
        } catch (IOException e) {
            d4_2.x(timer, metric, metric);
            throw e;
        }
    }

    public final OutputStream getOutputStream() throws IOException {
        Timer timer = this.timer;
        NetworkMetricBuilder metric = this.metric;
        try {
            // No recordRequestMethod call here, so writing a body before any response accessor
            // leaves the start time and method unset until one is called.
            OutputStream outputStream = this.connection.getOutputStream();
            return outputStream != null ? new InstrumentedOutputStream(outputStream, metric, timer) : outputStream;
        } catch (IOException e) {
            d4_2.x(timer, metric, metric);
            throw e;
        }
    }

    public final int getResponseCode() throws IOException {
        recordRequestMethod();
        long responseTime = this.responseTimeMicros;
        Timer timer = this.timer;
        NetworkMetricBuilder metric = this.metric;
        // Only the first of getResponseCode or getResponseMessage writes
        // time-to-response-initiated through the metric's builder; later calls keep the stored
        // value.
        if (responseTime == -1) {
            this.responseTimeMicros = timer.a();
            r_2 messageBuilder = metric.builder;
            messageBuilder.i();
            NetworkMetricMessage.setTimeToResponseInitiated((NetworkMetricMessage) messageBuilder.B, this.responseTimeMicros);
        }
        try {
            int responseCode = this.connection.getResponseCode();
            metric.setHttpResponseCode(responseCode);
            return responseCode;
        } catch (IOException e) {
            d4_2.x(timer, metric, metric);
            throw e;
        }
    }

    public final String getResponseMessage() throws IOException {
        HttpURLConnection httpURLConnection = this.connection;
        recordRequestMethod();
        long responseTime = this.responseTimeMicros;
        Timer timer = this.timer;
        NetworkMetricBuilder metric = this.metric;
        if (responseTime == -1) {
            this.responseTimeMicros = timer.a();
            r_2 messageBuilder = metric.builder;
            messageBuilder.i();
            NetworkMetricMessage.setTimeToResponseInitiated((NetworkMetricMessage) messageBuilder.B, this.responseTimeMicros);
        }
        try {
            String responseMessage = httpURLConnection.getResponseMessage();
            // Also records the response code, read after the message.
            metric.setHttpResponseCode(httpURLConnection.getResponseCode());
            return responseMessage;
        } catch (IOException e) {
            d4_2.x(timer, metric, metric);
            throw e;
        }
    }

    public final void recordRequestMethod() {
        if (this.connectTimeMicros == -1) {
            Timer timer = this.timer;
            timer.e();
            this.connectTimeMicros = timer.A;
            this.metric.setRequestStartTimeMicros(this.connectTimeMicros);
        }
        HttpURLConnection httpURLConnection = this.connection;
        String requestMethod = httpURLConnection.getRequestMethod();
        if (requestMethod != null) {
            this.metric.setHttpMethod(requestMethod);
        } else if (httpURLConnection.getDoOutput()) {
            this.metric.setHttpMethod("POST");
        } else {
            this.metric.setHttpMethod("GET");
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // equals, hashCode and toString all forward to the wrapped connection instead of comparing
        // wrappers.
        return this.connection.equals(obj);
    }

    @Override
    public final int hashCode() {
        return this.connection.hashCode();
    }

    @Override
    public final String toString() {
        return this.connection.toString();
    }
}
