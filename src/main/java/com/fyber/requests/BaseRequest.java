package com.fyber.requests;

import com.fyber.exceptions.FyberException;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.HttpRequest;
import com.fyber.utils.StringUtils;
import com.fyber.utils.UrlProvider;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Base for HTTP requests usable both as a Runnable, where the result is discarded, and as a
 * Callable, where the parsed response is returned.
 */
public abstract class BaseRequest<V> implements Runnable, Callable<V> {

    /** end point url provider */
    protected UrlProvider endpoint;

    /** string specific url */
    private String url;

    /** parameters */
    private Map<String, String> params;

    /** decides whether IO errors will be handled or thrown */
    protected boolean catchIoErrors = true;

    protected BaseRequest(final UrlProvider endpoint) {
        this.endpoint = endpoint;
    }

    protected BaseRequest(final UrlProvider endpoint, final Map<String, String> parameters) {
        this.endpoint = endpoint;
        this.params = parameters;
    }

    /**
     * With an explicit url the endpoint stays null, so the url must be non-empty or execute will
     * fail when building it.
     */
    protected BaseRequest(final String url, final Map<String, String> parameters) {
        this.url = url;
        this.params = parameters;
    }

    /**
     * Executes request returning the parsed response.
     * 
     * @return The V instance.
     * @throws FyberException
     * @throws IOException
     */
    private V execute() throws FyberException, IOException {
        V response = null;

        // When shouldExecute returns false no request is sent and the result is null.
        if (shouldExecute()) {
            // ensure url
            if (StringUtils.nullOrEmpty(url)) {
                // The built url is stored, so later executions reuse it instead of rebuilding from
                // the endpoint.
                url = endpoint.buildUrl();
            }

            FyberLogger.debug(getTag(), "sending request to " + url);

            // create request
            HttpRequest request = HttpRequest.forUrl(url).withParameters(params);

            // execute
            response = parseResponse(request.execute());
        }

        return response;
    }

    /**
     * Parses response.
     * 
     * @param request
     * @return The V instance.
     * @throws FyberException
     * @throws IOException
     */
    protected abstract V parseResponse(final HttpRequest request) throws FyberException, IOException;

    /**
     * Handles errors by implementing a default behavior.
     */
    protected abstract V handleError(final IOException exception);

    /**
     * Gets the class tag.
     * 
     * @return A string containing the tag.
     */
    protected abstract String getTag();

    @Override
    public V call() throws FyberException, IOException {
        V result = null;

        // With catchIoErrors set, IO failures are logged and replaced by the handleError result;
        // FyberException always propagates.
        if (catchIoErrors) {
            try {
                result = execute();
            } catch (IOException e) {
                FyberLogger.error(getTag(), "An error occurred", e);
                result = handleError(e);
            }
        } else {
            result = execute();
        }

        return result;
    }

    protected boolean shouldExecute() {
        return true;
    }

    @Override
    public void run() {
        try {
            // The response is ignored here; only side effects of parseResponse and handleError
            // remain.
            execute();
        } catch (IOException e) {
            FyberLogger.error(getTag(), "An error occurred", e);
            handleError(e);
        } catch (Exception e) {
            FyberLogger.error(getTag(), "An error occurred", e);
        }
    }
}
