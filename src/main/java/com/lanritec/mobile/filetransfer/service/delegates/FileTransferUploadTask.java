/*
 * Runs one upload on its own thread. It resolves and checks the local file, builds the request and
 * multipart body, sends them through the service's execute and reports the server's answer.
 * Failures before sending go straight to fail. After sending, the service's finish or end clears
 * the transfer's entry.
 */
package com.lanritec.mobile.filetransfer.service.delegates;

import com.lanritec.mobile.filetransfer.parameters.UploadParameters;
import com.lanritec.mobile.filetransfer.service.FileTransferService;
import com.lanritec.mobile.filetransfer.service.events.Events;
import com.lanritec.mobile.filetransfer.service.events.SuccessMessageBuilder;
import com.lanritec.mobile.plugin.JavaScriptCallback;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a file as multipart/form-data: the file as the part fileKey (fileName, mimeType), the
 * params as fields; answers {httpCode, bytesSent, message: the response's body}.
 */
public class FileTransferUploadTask implements Runnable {

    private final FileTransferService service;
    private final UploadParameters parameters;
    private final JavaScriptCallback callback;

    public FileTransferUploadTask(FileTransferService service, UploadParameters parameters, JavaScriptCallback callback) {
        this.service = service;
        this.parameters = parameters;
        this.callback = callback;
    }

    @Override
    public void run() {
        MultipartBody body;
        okhttp3.Request.Builder request;
        try {
            File file = service.nativeFile(parameters.getFilePath());
            // The multipart body reads the file only while sending, so a missing file or a
            // directory is rejected here early with FILE_NOT_FOUND_ERR.
            if (!file.isFile()) {
                throw new FileTransferService.TransferException(FileTransferService.FILE_NOT_FOUND_ERR, "No file at " + parameters.getFilePath());
            }
            request = service.request(parameters);
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Form fields go before the file part, in the order the map iterates.
            for (Map.Entry<String, String> param : parameters.getParams().entrySet()) {
                builder.addFormDataPart(param.getKey(), param.getValue());
            }
            builder.addFormDataPart(parameters.getFileKey(), parameters.getFileName(),
                    RequestBody.create(MediaType.parse(parameters.getMimeType()), file));
            body = builder.build();
        } catch (FileTransferService.TransferException e) {
            service.fail(callback, parameters, e.code, e.getMessage(), null);
            return;
        }
        Response response = service.execute(parameters, request.post(body).build(), callback);
        if (response == null) {
            return;
        }
        try {
            // The body is read fully before finish, so a cancel during the read still finds the
            // call and end reports it as a cancel.
            String message = response.body().string();
            service.finish(parameters);
            Events.fireSuccess(callback, new SuccessMessageBuilder().setHttpCode(response.code())
                    .setBytesSent(body.contentLength()).setMessage(message).build());
        } catch (IOException e) {
            service.end(parameters, callback, e);
        }
    }
}
