package com.lanritec.mobile.prpcclientstore.control;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.UploadInfo;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;
import com.lanritec.mobile.prpcclientstore.storage.SQLStorageException;
import com.lanritec.mobile.prpcclientstore.upload.FileUploadException;
import com.lanritec.mobile.prpcclientstore.upload.FileUploader;
import com.lanritec.mobile.prpcclientstore.upload.UploadContext;
import com.lanritec.mobile.prpcclientstore.upload.UploadPausedException;
import com.lanritec.mobile.prpcclientstore.upload.UploadStoppedException;

import java.util.List;

import javax.inject.Inject;

/**
 * This class manages file uploading. The following methods are available
 * 
 * <ul>
 * <li>uploadAllBinaryFiles - main method, which uploads all binary files</li>
 * <li>pause - signals the pause so upload can be stopped if in progress</li>
 * <li>removeUpload - method can occur while uploading file, which stops uploading one specific file</li>
 * </ul>
 * 
 * Additionally configure method can be used to configure upload service.
 * 
 */
public class UploadingController {

    /** The Constant TAG. */
    private static final String TAG = UploadingController.class.getSimpleName();

    /** The storage service. */
    @Inject
    IStorageService storageService;

    /** The uploader. */
    @Inject
    FileUploader uploader;
    /** The file storage manager. */
    @Inject
    FileStorageManager fileStorageManager;

    /**
     * One context is shared by configure, pause, removeUpload and the upload loop, so a pause or
     * stop from another thread is seen by the running upload.
     */
    private final UploadContext context = new UploadContext();

    /**
     * Called when uploading was paused. This method marks file upload batch as paused
     */
    private void handlePause() {
        try {
            // A failure to record the pause is only logged, so a pause never surfaces as an error
            // to the caller of uploadAllBinaryFiles.
            storageService.markUploadBatchPaused();
        } catch (SQLStorageException e) {
            ALog.e(TAG, "Failed to update upload batch status", e);
        }
    }

    /**
     * Handle stop.
     *
     * @param fileReferenceId the file reference ID
     */
    private void handleStop(String fileReferenceId) {
        // Recording the stop in the context makes uploadFiles skip this reference if it shows up
        // again in a later batch.
        context.onItemStopped(fileReferenceId);
        ALog.i(TAG, "Uploading file " + fileReferenceId + " stopped!");
    }

    /**
     * Called on exceptions, in which file uploading failed. This method marks file upload batch as failed
     * 
     * @param fileReferenceId the file reference id
     * @param e the exception
     * @throws FileUploadException always; the original exception if it was caused by the connection, otherwise a wrapping one
     */
    private void handleUploadError(String fileReferenceId, Exception e) throws FileUploadException {
        ALog.e(TAG, "Error uploading file " + fileReferenceId, e);
        try {
            // The batch is marked failed before rethrowing, and a storage error here is logged so
            // it cannot hide the upload error.
            storageService.markUploadBatchFailed();
        } catch (SQLStorageException ex) {
            ALog.e(TAG, "Failed to update upload batch status", ex);
        }
        // A connection-rooted FileUploadException is rethrown as is, so callers can still tell
        // connectivity problems apart; anything else is wrapped.
        if (e instanceof FileUploadException && ((FileUploadException) e).isRootConnectionException()) {
            // exception caused by connection, leave it
            throw (FileUploadException) e;
        }
        // wrap into upload exception
        throw new FileUploadException(e);
    }

    /**
     * Removes the upload entry.
     * 
     * @param fileReferenceId the file reference ID
     */
    private void removeUploadEntry(String fileReferenceId) {
        try {
            storageService.removeUpload(fileReferenceId);
        } catch (SQLStorageException e) {
            ALog.e(TAG, "Failed to remove upload entry " + fileReferenceId, e);
        }
    }

    /**
     * Retries the upload. Sets transferred bytes and re-uploads a file
     * 
     * @param fileReferenceId the file reference id
     * @param e the http exception, return from the server
     * @throws FileUploadException the file upload exception
     */
    private void retryUpload(String fileReferenceId, FileUploadException e) throws FileUploadException {
        // This path runs only after a 422 response; the server reports how many bytes it already
        // holds.
        ALog.w(TAG, "Received response 422, retrying " + fileReferenceId);
        try {
            long bytesReceived = getBytesReceived(e);
            // The stored offset is updated first, so a later resume starts from the server's count
            // even if the re-upload below fails.
            storageService.setUploadTransferredBytes(fileReferenceId, bytesReceived);
            // Upload the file if it wasn't completed
            if (bytesReceived < fileStorageManager.getFileSize(fileReferenceId)) {
                // Example: with 4096 bytes received of a 10000 byte file, the upload resumes at
                // offset 4096 in append mode.
                uploadFile(fileReferenceId, bytesReceived, true);
            } else {
                ALog.i(TAG, "File " + fileReferenceId + " already uploaded [" + bytesReceived + "B], skipping");
            }
            // The entry is removed on both branches, so a file the server already holds in full is
            // not queued again.
            removeUploadEntry(fileReferenceId);
        } catch (UploadStoppedException e2) {
            handleStop(fileReferenceId);
        } catch (UploadPausedException e2) {
            // Pause is rethrown untouched so updateAndUploadBatch can mark the batch paused
            // instead of failed.
            throw e2;
        } catch (Exception e3) {
            handleUploadError(fileReferenceId, e3);
        }
    }

    /**
     * Uploads file batch. In case of pause, marks the batch as paused
     * 
     * @param uploads the uploads to be uploaded
     * @throws FileUploadException the file upload exception
     */
    private void updateAndUploadBatch(List<UploadInfo> uploads) throws FileUploadException {
        // A null or empty list does nothing and leaves the batch status unchanged.
        if (uploads != null && !uploads.isEmpty()) {
            ALog.i(TAG, "Uploading " + uploads.size() + " files.");
            try {
                uploadFiles(uploads);
            } catch (UploadPausedException e) {
                ALog.i(TAG, "Uploading file paused");
                // A pause ends the whole batch, and the remaining files stay in storage for a
                // later call.
                handlePause();
            }
        }
    }

    /**
     * Uploads file. If call succeeded, removes entry from database. Otherwise marks
     * batch as failed.
     * 
     * @param uploadInfo the upload info
     * @throws FileUploadException the upload exception
     */
    private void uploadFile(UploadInfo uploadInfo) throws FileUploadException {
        String filereference = uploadInfo.getFileReferenceId();
        String status = uploadInfo.getStatus();
        try {
            // Status and start time are written before any network call, so an interrupted upload
            // is not left looking queued.
            storageService.setUploadStatus(filereference, "started");
            storageService.setUploadTransferStartTime(filereference, System.currentTimeMillis());
            // status must not be null; only "queued" uploads skip the empty request.
            if (!status.equals("queued")) {
                // Send an empty upload request first for uploads that are not just queued
                ALog.i(TAG, "Sending empty upload request " + filereference);
                // The zero-byte request is sent with append off before the real upload resumes
                // from the stored byte count.
                uploadFile(filereference, 0, false);
            }
            uploadFile(filereference, uploadInfo.getFileTransferredBytes(), true);
            // The entry is removed only after the full upload succeeds; stop, pause and errors
            // leave it alone.
            removeUploadEntry(filereference);
        } catch (UploadStoppedException e) {
            handleStop(filereference);
        } catch (UploadPausedException e) {
            throw e;
        } catch (FileUploadException e) {
            if (e.getResponseStatusCode() == 422) {
                // Only a 422 response leads to a retry; every other status code fails the batch.
                retryUpload(uploadInfo.getFileReferenceId(), e);
            } else {
                handleUploadError(filereference, e);
            }
        } catch (Exception e) {
            handleUploadError(filereference, e);
        }
    }

    private void uploadFile(String fileRef, long bytesToSend, boolean canAppend) throws FileUploadException {
        uploader.uploadFile(fileRef, bytesToSend, canAppend);
    }

    /**
     * Uploads batch of files, skipping the stopped ones
     * 
     * @param uploads the uploads
     * @throws FileUploadException the upload exception
     */
    private void uploadFiles(List<UploadInfo> uploads) throws FileUploadException {
        for (UploadInfo uploadInfo : uploads) {
            if (context.isItemStopped(uploadInfo.getFileReferenceId())) {
                handleStop(uploadInfo.getFileReferenceId());
            } else {
                uploadFile(uploadInfo);
            }
        }
    }

    /**
     * This method is used to pass configuration settings to the upload controller.
     * 
     * @param binaryServiceURL the binary service endpoint
     */
    public void configure(String binaryServiceURL) {
        // A null URL, or one rejected with IllegalArgumentException, disables uploading, and
        // uploadAllBinaryFiles then returns without doing anything.
        if (binaryServiceURL == null) {
            ALog.w(TAG, "Binary service URL not set!");
            context.disable();
        } else {
            try {
                context.setBinaryServiceUrl(binaryServiceURL);
            } catch (IllegalArgumentException e) {
                ALog.w(TAG, "Configuration error: " + e.getMessage());
                context.disable();
            }
        }
        // The uploader gets the same context even when it is disabled, so both sides read one
        // pause and stop state.
        uploader.setContext(context);
    }

    /**
     * Pauses the uploading process
     */
    public void pause() {
        context.pause();
    }

    /**
     * This method is used to stop upload of a file with specified reference.
     * 
     * @param fileRefrenceID the reference file
     */
    public void removeUpload(String fileRefrenceID) {
        ALog.w(TAG, "Stop uploading file requested [" + fileRefrenceID + "]...");
        // Stopping in the context comes before removing the entry, so an upload already in
        // progress can see the stop.
        context.stopItem(fileRefrenceID);
        removeUploadEntry(fileRefrenceID);
    }

    /**
     * Scans upload batch and uploads all files
     * 
     * <strong>IMPORTANT</strong>! This method should be called in separate thread!
     * 
     * @throws FileUploadException the upload exception
     */
    public void uploadAllBinaryFiles(String installationID) throws FileUploadException {

        if (context.isDisabled()) {
            ALog.w(TAG, "Binary service disabled!");
        } else {

            // Resuming clears any earlier pause, so every call starts active.
            context.resume();
            context.setInstallationId(installationID);

            try {
                List<UploadInfo> uploads = storageService.getUploadsInformation();
                // The first batch holds all uploads; later batches are fetched only with status
                // "queued".
                while (context.isUploadActive() && uploads != null && !uploads.isEmpty()) {
                    updateAndUploadBatch(uploads);
                    // Check again whether upload is still active (i.e. not paused) before fetching the next batch
                    uploads = null;
                    if (context.isUploadActive()) {
                        uploads = storageService.getUploadsInformation("queued");
                    }
                }
            } catch (SQLStorageException e) {
                // Storage read failures reach the caller wrapped as FileUploadException.
                throw new FileUploadException(e);
            }
        } // !isDisabled
    }

    /**
     * Gets the bytes received.
     *
     * @param e the exception
     * @return the bytes received
     * @throws FileUploadException the file upload exception
     */
    private long getBytesReceived(FileUploadException e) throws FileUploadException {
        // "bytes-received" is tried first and "Pega-Bytes-Received" second.
        String bytesReceived = e.getResponseHeader("bytes-received");
        if (bytesReceived == null) {
            // try alternative header
            bytesReceived = e.getResponseHeader("Pega-Bytes-Received");
            if (bytesReceived == null) {
                throw new FileUploadException("Unexpected response - header Pega-Bytes-Received or bytes-received not found");
            }
        }
        // A header value that is not a number throws NumberFormatException, which retryUpload
        // handles as an upload error.
        return Long.parseLong(bytesReceived);
    }

}
