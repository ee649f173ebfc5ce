package com.altavex.dropbox;

import com.dropbox.core.DbxHost;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.v2.DbxClientV2;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Builds the Dropbox client once, from the signed-in user's token.
 */
public class DropboxClientFactory {

    /**
     * Setting: "host:port" of a Dropbox API server on this machine (plain http), for example the
     * replacement in stubs/. Unset, the client talks to Dropbox's own hosts.
     */
    public static String localHost = System.getProperty("dropbox.host");

    private static DbxClientV2 sDbxClient;

    public static void init(String accessToken) {
        if (sDbxClient == null) {
            DbxRequestConfig.Builder config = DbxRequestConfig.newBuilder("teleprompter-android");
            if (localHost == null) {
                sDbxClient = new DbxClientV2(config.build(), accessToken);
            } else {
                config.withHttpRequestor(new LocalRequestor());
                // The SDK takes a host without a port; the requestor adds it back.
                String host = localHost.split(":")[0];
                sDbxClient = new DbxClientV2(config.build(), accessToken, new DbxHost(host, host, host, host));
            }
        }
    }

    public static DbxClientV2 getClient() {
        if (sDbxClient == null) {
            throw new IllegalStateException("Client not initialized.");
        }
        return sDbxClient;
    }

    /** Sends the SDK's requests to the local server over plain http. */
    private static class LocalRequestor extends StandardHttpRequestor {
        LocalRequestor() {
            super(Config.DEFAULT_INSTANCE);
        }

        @Override
        protected HttpURLConnection prepRequest(String url, Iterable<HttpRequestor.Header> headers, boolean streaming) throws IOException {
            return super.prepRequest(url.replaceFirst("^https://[^/]+/", "http://" + localHost + "/"), headers, streaming);
        }
    }
}
