/*
 * For each transfer, derives a client from the injected one that differs only by an authenticator
 * bound to that transfer's parameters, so concurrent transfers can carry different credentials.
 */
package com.lanritec.mobile.filetransfer.service.delegates;

import com.lanritec.mobile.authentication.credentials.BasicAuthenticationCredentialsProvider;
import com.lanritec.mobile.filetransfer.parameters.FileTransferParameters;
import com.lanritec.mobile.utils.net.HttpClient;

import javax.inject.Inject;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers a server's 401 once: with the call's credentials (an Authorization value), else the open
 * account's Basic credentials.
 */
public class BasicFileTransferDelegate implements IFileTransferDelegate {

    private final HttpClient httpClient;

    @Inject
    public BasicFileTransferDelegate(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public HttpClient getHttpClient(final FileTransferParameters parameters) {
        return httpClient.newBuilder().authenticator(new Authenticator() {
            @Override
            public Request authenticate(Route route, Response response) {
                String authorization = parameters.getCredentials();
                BasicAuthenticationCredentialsProvider provider = BasicAuthenticationCredentialsProvider.getInstance();
                // Credentials given with the call take precedence. The account's credentials are
                // used only once their provider has been initialized.
                if (authorization == null && provider.isInitialized()) {
                    authorization = Credentials.basic(provider.getUsername(), provider.getPassword());
                }
                // priorResponse is non-null when this 401 answers an earlier authenticated
                // attempt, so credentials are tried once and wrong ones end in the 401 instead of
                // a loop. Returning null lets the 401 through, and execute reports it as a
                // failure.
                if (authorization == null || response.priorResponse() != null) {
                    return null;
                }
                // header replaces any Authorization value the request already had.
                return response.request().newBuilder().header("Authorization", authorization).build();
            }
        }).build();
    }
}
