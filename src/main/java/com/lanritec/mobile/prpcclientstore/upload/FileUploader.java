/*
 * Uploads one stored file by POSTing it through the file requester, with headers naming the
 * installation, the file reference, the offset and the append flag. setContext must be called
 * before uploadFile, which reads the context at once. The body is a FileRequestBody sharing the
 * same context. When an IOException reaches this method, the context decides whether it becomes
 * UploadStoppedException, UploadPausedException or a plain FileUploadException.
 */
package com.lanritec.mobile.prpcclientstore.upload;

import com.lanritec.mobile.prpcclientstore.control.FileRequesterHelper;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager;
import com.lanritec.mobile.utils.filerequester.FileRequesterException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Sends a stored file to the binary service: POST of its bytes from an offset, with its reference,
 * the offset, whether the server appends them, and the installation in the headers. Without append
 * nothing is sent but the reference, which starts the file anew.
 */
public class FileUploader {

    private final FileRequesterHelper fileRequester;
    private final FileStorageManager fileStorageManager;
    private UploadContext context;

    @Inject
    public FileUploader(FileRequesterHelper fileRequester, FileStorageManager fileStorageManager) {
        this.fileRequester = fileRequester;
        this.fileStorageManager = fileStorageManager;
    }

    public void setContext(UploadContext context) {
        this.context = context;
    }

    public void uploadFile(String fileReferenceId, long offset, boolean append) throws FileUploadException {
        File file = fileStorageManager.getFile(fileReferenceId);
        Map<String, String> headers = new HashMap<>();
        headers.put("Installation-Id", context.getInstallationId());
        headers.put("File-Reference-Id", fileReferenceId);
        // The Offset header carries the given offset even when append is false, though the body
        // then starts at the file's end.
        headers.put("Offset", String.valueOf(offset));
        headers.put("Append", String.valueOf(append));
        try {
            // Without append, the body starts at file.length(), so its length is 0; for a
            // 1000-byte file and offset 400, append true sends bytes 400 to 999, and append false
            // sends none.
            fileRequester.getRequestBuilder()
                    .setUrlString(context.getBinaryServiceUrl().toString())
                    .setRetries(1)
                    .setHeaders(headers)
                    .setContentType("application/octet-stream")
                    .setContentProducer(new FileRequestBody(file, append ? offset : file.length(), fileReferenceId, context))
                    .setAuthenticationPreemptive(true)
                    .build().execute();
        } catch (IOException e) {
            // Stop is checked before pause, so a file that is both stopped and paused yields
            // UploadStoppedException.
            if (context.isItemStopped(fileReferenceId)) {
                throw new UploadStoppedException("Upload of " + fileReferenceId + " stopped");
            }
            if (!context.isUploadActive()) {
                throw new UploadPausedException("Upload paused");
            }
            // Any other IOException is kept as the cause, so isRootConnectionException is true for
            // it.
            throw new FileUploadException(e);
        } catch (FileRequesterException e) {
            // Status code and headers can be read from this exception only when the cause is a
            // RemoteFileRequesterException; otherwise getResponseStatusCode gives -1.
            throw new FileUploadException(e);
        }
    }
}
