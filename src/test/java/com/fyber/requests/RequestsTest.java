/*
 * Tests the base request class against a local HTTP server that echoes each query string, using a
 * subclass with fixed parse, error and execute hooks. The checks cover parameter encoding,
 * URL-provider requests, IO errors handled or rethrown, skipped requests, and the remote file
 * loader before and after a session starts. A counter of requests served shows when no call
 * reached the server.
 */
package com.fyber.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.fyber.FairBid;
import com.fyber.TestSupport;
import com.fyber.utils.HttpRequest;
import com.fyber.utils.UrlProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    private HttpServer server;
    private String url;
    private final AtomicInteger requests = new AtomicInteger();

    /**
     * Answers each GET with its raw query.
     */
    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back from the server to build the
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // A request without a query has a null raw query, which String.valueOf turns into the
            // text "null".
            byte[] body = String.valueOf(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String refusedUrl() throws IOException {
        // The port is free while bound and is closed on return, so nothing should be listening
        // there and connections get refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    private static final class QueryRequest extends BaseRequest<String> {
        /**
         * Returned by shouldExecute; false makes call skip the request.
         */
        boolean execute = true;

        QueryRequest(String url, Map<String, String> parameters) {
            super(url, parameters);
        }

        QueryRequest(UrlProvider endpoint) {
            super(endpoint);
        }

        @Override
        protected String parseResponse(HttpRequest request) {
            return "query " + request.getBody();
        }

        @Override
        protected String handleError(IOException exception) {
            return "handled";
        }

        @Override
        protected String getTag() {
            return "QueryRequest";
        }

        @Override
        protected boolean shouldExecute() {
            return execute;
        }
    }

    @Test
    public void requestsGetTheirParsedBody() throws Exception {
        // Form encoding turns the space into '+' and '&' into %26; the URL-provider request has no
        // query, which the server echoes as "null".
        assertEquals("query name=a+b%26c", new QueryRequest(url, Map.of("name", "a b&c")).call());
        assertEquals("query null", new QueryRequest(() -> url).call());
    }

    @Test
    public void failedAndSkippedRequests() throws Exception {
        QueryRequest refused = new QueryRequest(refusedUrl(), null);
        // IO errors are caught by default and handleError's value is returned; turning
        // catchIoErrors off makes call throw instead.
        assertEquals("handled", refused.call());
        refused.catchIoErrors = false;
        assertThrows(IOException.class, refused::call);

        QueryRequest skipped = new QueryRequest(url, null);
        skipped.execute = false;
        assertNull(skipped.call());
        // The refused request went to another port, so a count of 0 shows the skipped request
        // never reached the server.
        assertEquals(0, requests.get());
    }

    @Test
    public void remoteFilesLoadOnceTheSessionStarted() throws Exception {
        // Before FairBid.start, submit returns null rather than a future.
        assertNull(RemoteFileLoader.submit(url));
        FairBid.start("app", null, TestSupport.options());
        // The file URL has no query, so the body is "null"; a refused URL makes the future yield
        // null.
        assertEquals("null", RemoteFileLoader.submit(url).get());
        assertNull(RemoteFileLoader.submit(refusedUrl()).get());
    }
}
