package com.lanritec.mobile.filetransfer.service.delegates;

import com.lanritec.mobile.filetransfer.parameters.FileTransferParameters;
import com.lanritec.mobile.utils.net.HttpClient;

import javax.inject.Inject;

/**
 * With OAuth 2 on, a transfer goes through the shared client, whose interceptor brings the token.
 */
public class OAuth2FileTransferDelegate implements IFileTransferDelegate {

    private final HttpClient httpClient;

    @Inject
    public OAuth2FileTransferDelegate(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public HttpClient getHttpClient(FileTransferParameters parameters) {
        // The same client serves every transfer; the parameters' credentials play no part here.
        return httpClient;
    }
}
