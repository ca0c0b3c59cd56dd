package com.lanritec.mobile.filetransfer.service.delegates;

import com.lanritec.mobile.filetransfer.parameters.FileTransferParameters;
import com.lanritec.mobile.utils.net.HttpClient;

/**
 * Gives a transfer the HTTP client that authenticates it.
 */
public interface IFileTransferDelegate {

    /**
     * Called once for each transfer, on its own thread, just before the request is sent.
     */
    HttpClient getHttpClient(FileTransferParameters parameters);
}
