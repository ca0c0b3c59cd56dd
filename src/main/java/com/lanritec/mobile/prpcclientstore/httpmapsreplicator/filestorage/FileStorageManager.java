package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage;

import android.net.Uri;
import android.util.Base64;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.filesystem.FileSystemException;
import com.lanritec.mobile.filesystem.FileSystemPathResolver;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.ProcessingInterruptedException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ConnectionException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.control.BufferedChunkReader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class FileStorageManager {
    private static final String TAG = FileStorageManager.class.getSimpleName();

    @Inject
    FileSystemPathResolver fileSystemPathResolver;

    /**
     * Constructor for FileStorageManager which initiates injection.
     */
    public FileStorageManager() {
        ContainerInjector.getInstance().inject(this);
    }

    /**
     * Close failures are only logged, so the caller's primary exception from a finally block is
     * not masked.
     */
    private void closeFile(RandomAccessFile file, String fileReferenceId) {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                ALog.e(TAG, "Could not close file referenced by: " + fileReferenceId + ", Exception: " + e);
            }
        }
    }

    /**
     * Maps a Base64 character offset to a byte offset. Every 4 characters decode to 3 bytes, so
     * 8192 maps to 6144. The offset must be a multiple of 4 and not negative.
     */
    private long convertOffsetFromBase64(long offset) throws FileStorageException {
        if ((offset % 4) != 0) {
            throw new FileStorageException("Offset " + offset + " is not divisible by four");
        }
        if (offset < 0) {
            throw new FileStorageException("Offset " + offset + " need to be greater than zero.");
        }
        return offset / 4 * 3;
    }

    private void createDirectoryIfNotExist(File directory) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    private void createFileIfNotExist(File file) throws IOException {
        if (!file.exists()) {
            file.createNewFile();
        }
    }

    /**
     * Builds the path of the given file inside the ClientStore folder
     *
     * @param fileName
     * @return Native path of the file
     * @throws FileStorageException
     */
    private String getClientStoreUserPath(final String fileName) throws FileStorageException {
        String clientStoreUserPath = getClientStoreUserPath();
        Uri clientStoreUserUri = Uri.parse(clientStoreUserPath);

        return clientStoreUserUri.buildUpon()
                .appendPath(fileName)
                .build()
                .getPath();
    }

    private File getFileToWrite(final String filePath) throws FileStorageException {
        File file = new File(filePath);
        if (file.isDirectory()) {
            throw new FileStorageException("Trying to write to file at path " + filePath + " which is directory.");
        } else if (!file.exists()) {
            throw new FileStorageException("File " + filePath + " does not exist.");
        }
        if (!file.canWrite()) {
            throw new FileStorageException("Trying to write to file at path " + filePath + " which is not writable.");
        }

        return file;
    }

    private void interruptIfNeeded() throws InterruptedException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("Interrupted transfer.");
        }
    }

    /**
     * File.renameTo reports failure through its return value, not by throwing, so that value is
     * checked here.
     */
    private void moveFile(File source, File destination) throws IOException {
        try {
            if (!source.renameTo(destination)) {
                throw new IOException("Could not move file: " + source.getPath());
            }
        } catch (Exception e) {
            throw new IOException("Could not move file: ", e);
        }
    }

    private void removeFile(File file) {
        String filePath = "File " + file.getPath();
        if (file.exists()) {
            boolean deleted = file.delete();
            if (deleted) {
                ALog.i(TAG, filePath + " was deleted.");
            } else {
                ALog.i(TAG, filePath + " was not deleted.");
            }
        } else {
            ALog.i(TAG, filePath + " does not exist.");
        }
    }

    /**
     * Retrieves Android path from JavaScript attachment uri
     * and moves attached file to ClientStore folder.
     */
    public void copyAttachedFileToLocalStorage(final String attachmentFileSystemUri, final String fileReferenceId) throws FileStorageException {
        // Get file
        File sourceFile;
        try {
            Uri nativePath = fileSystemPathResolver.getNativePath(Uri.parse(attachmentFileSystemUri));
            sourceFile = new File(nativePath.getPath());

        } catch (FileSystemException e) {
            throw new FileStorageException("Could not retrieve native path to : " + attachmentFileSystemUri, e);
        }

        // Get destination file
        if (!sourceFile.exists()) {
            throw new FileStorageException("File to be copied does not exist: " + sourceFile.getPath());
        }
        File targetFile = getFile(fileReferenceId);

        // Move file
        try {
            moveFile(sourceFile, targetFile);
        } catch (IOException e) {
            throw new FileStorageException("Could not copy file: " + sourceFile.getPath() + " to " + targetFile.getPath(), e);
        }
    }

    /**
     * Creates reference id based on hash and extension
     *
     * @param fileExtension can be null
     * @return reference id which can be use to identify new file
     */
    public String createFileReferenceId(final String fileExtension) throws FileStorageException {
        // Generates random names until none matches the part before the first dot of any existing
        // file name. Existing extensions are therefore ignored in the comparison.
        String newFileName = null;

        boolean fileExists = true;
        do {
            // Create unique file name
            String hashedName = RandomHashGenerator.hash();

            // Check if file exists in directory
            File[] clientStoreUserFiles = new File(getClientStoreUserPath()).listFiles();
            fileExists = false;
            for (File file : clientStoreUserFiles) {
                String fileName = file.getName();
                int index = fileName.indexOf('.');
                if (index == -1) {
                    index = fileName.length();
                }

                if (fileName.substring(0, index).equals(hashedName)) {
                    fileExists = true;
                    break;
                }
            }

            // File does not exist so create new one with extension if given
            if (!fileExists) {
                newFileName = hashedName;
                if (fileExtension != null) {
                    newFileName += "." + fileExtension;
                }
            }
        } while (fileExists);

        return newFileName;
    }

    /**
     * Creates reference id for new file and creates empty file with that reference id
     *
     * @param extension
     * @return New reference id which can be use to identify new file
     * @throws FileStorageException
     */
    public String createNewFileEntry(final String extension) throws FileStorageException {
        String fileReferenceId = createFileReferenceId(extension);

        // Create new file with reference id
        try {
            File newFile = getFile(fileReferenceId);
            createFileIfNotExist(newFile);
        } catch (IOException e) {
            throw new FileStorageException("Could not create new file entry.", e);
        }

        return fileReferenceId;
    }

    /**
     * Reads all reference IDs from ClientStore folder
     *
     * @throws FileStorageException
     */
    public List<String> getAllReferenceIds() throws FileStorageException {
        File[] clientStoreUserFiles = new File(getClientStoreUserPath()).listFiles();

        List<String> fileIdsList = new ArrayList<String>();
        for (File file : clientStoreUserFiles) {
            fileIdsList.add(file.getName());
        }

        return fileIdsList;
    }

    /**
     * Provides a path into the ClientStore folder for the HTTP Maps Replicator
     *
     * @return the ClientStore/files/ path under the shared temporary root
     * @throws FileStorageException
     */
    public String getClientStoreUserPath() throws FileStorageException {
        String clientStoreUserPath;

        try {
            // Every path resolves to the ClientStore/files/ directory under the shared_temporary
            // root. The directory is created on demand on each call.
            Uri storageUri = fileSystemPathResolver.getNativeRootPath("shared_temporary", null);
            if (null == storageUri) {
                throw new FileStorageException("Can't get shared_temporary root path");
            }

            Uri.Builder builder = storageUri.buildUpon();
            builder.appendPath("ClientStore/files/");
            clientStoreUserPath = builder.build().getPath();

            createDirectoryIfNotExist(new File(clientStoreUserPath));
        } catch (FileSystemException e) {
            throw new FileStorageException("Can't get clientstore user path", e);
        }

        return clientStoreUserPath;
    }

    public File getFile(String fileReferenceId) throws FileStorageException {
        if (fileReferenceId == null) {
            throw new FileStorageException("Cannot get file referenced by: null");
        }
        return new File(getClientStoreUserPath(fileReferenceId));
    }

    /**
     * Provides the size of the file being referenced by the given fileReferenceId.
     *
     * @param fileReferenceId - referencing ClientStore filesystem
     * @return The size of the file in bytes
     */
    public long getFileSize(final String fileReferenceId) {
        try {
            File fileToCheck = getFile(fileReferenceId);
            if (!fileToCheck.exists()) {
                throw new FileStorageException(String.format("File %s does not exist", fileToCheck.getAbsolutePath()));
            }

            if (fileToCheck.isDirectory()) {
                throw new FileStorageException(String.format("File %s is a directory", fileToCheck.getAbsolutePath()));
            }

            return fileToCheck.length();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Provides the size of the file being referenced by the given fileReferenceId.
     *
     * @param fileReferenceId - reference id of file
     * @return The size of the file in Base64
     */
    public int getFileSizeInBase64(final String fileReferenceId) {
        try {
            File file = getFile(fileReferenceId);

            if (!file.exists()) {
                throw new FileStorageException("Could not find file referenced by: " + fileReferenceId);
            }

            // Size of the Base64 encoding without padding. For example, 9 bytes gives 12
            // characters. With integer division the 3 bytes-to-4 characters ratio drops a trailing
            // partial group, so 10 bytes also gives 12.
            return (int) (file.length() / 3 * 4);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Converts file reference id to file system url which can be provided in browser.
     *
     * @param fileReferenceId - reference id of file
     * @return file system url of the file, or null when fileReferenceId is null
     * @throws FileStorageException
     */
    public String getFileSystemUrl(final String fileReferenceId) throws FileStorageException {
        String fileSystemUrl = null;

        if (fileReferenceId != null) {
            String nativePath = getClientStoreUserPath(fileReferenceId);

            try {
                Uri fileUri = fileSystemPathResolver.getJavaScriptPath(Uri.parse(nativePath));
                fileSystemUrl = fileUri.toString();
            } catch (FileSystemException e) {
                throw new FileStorageException("Could not retrieve javascript path to native file : " + nativePath, e);
            }
        }

        return fileSystemUrl;
    }

    /**
     * Removes all files saved in ClientStore folder
     *
     * @throws FileStorageException
     */
    public void removeAllFiles() throws FileStorageException {
        List<String> allFiles = getAllReferenceIds();
        removeFilesByReference(allFiles);
    }

    /**
     * Tries to delete file. If delete fails then method does nothing.
     *
     * @param fileReferenceId
     */
    public void removeFileByReference(final String fileReferenceId) throws FileStorageException {
        removeFile(getFile(fileReferenceId));
    }

    /**
     * Attempts to delete all files listed in files array
     *
     * @param files
     */
    public void removeFilesByReference(final Collection<String> files) {
        if (files != null && !files.isEmpty()) {
            for (final String fileId : files) {
                try {
                    removeFileByReference(fileId);
                } catch (FileStorageException e) {
                    ALog.w(TAG, "Could not remove file referenced by: " + fileId, e);
                }
            }
        }
    }

    /**
     * Handles storing file
     *
     * @param fileReferenceId id of file which need to be saved
     * @param reader          reader used to read file data needed to be save
     * @param transferSize    size (in Base64) of content to be transferred
     * @param offset          offset (in Base64) of file
     * @return true when the whole transferSize was saved, false when the reader ran out of data earlier
     * @throws ProcessingInterruptedException
     * @throws ConnectionException
     * @throws FileStorageException
     */
    public boolean saveFile(final String fileReferenceId, BufferedChunkReader reader, int transferSize, final long offset) throws ProcessingInterruptedException, ConnectionException, FileStorageException {
        boolean result = false;
        File file = getFileToWrite(getClientStoreUserPath(fileReferenceId));
        long fileOffset = convertOffsetFromBase64(offset);

        // Writing may start at the end of the file but never past it, so no gap of unwritten bytes
        // can form.
        if (fileOffset > file.length()) {
            throw new FileStorageException("Offset cannot exceed size of file. Offset: " + fileOffset + ", size of file: " + file.length());
        }

        RandomAccessFile storedFileAccess = null;
        try {
            storedFileAccess = new RandomAccessFile(file, "rw");
            storedFileAccess.seek(fileOffset);

            // Read file data
            int blockSize = 8192;
            int dataRead = 0;
            boolean completed = true;
            while (dataRead < transferSize) {
                // Interruption check
                interruptIfNeeded();
                if (reader.isBroken()) {
                    throw new ConnectionException("Connection broken.");
                }

                // The last block shrinks to the remaining size. For example, with 20000 characters
                // to transfer the blocks are 8192, 8192, then 3616.
                if (transferSize - dataRead < blockSize) {
                    blockSize = transferSize - dataRead;
                }
                String dataBase64 = reader.readBlock(blockSize);

                // A short block is trimmed to a multiple of four characters so it can be decoded.
                if (dataBase64.length() < blockSize) {
                    int remeinder = (dataBase64.length() % 4);
                    if (remeinder != 0) {
                        dataBase64 = dataBase64.substring(0, dataBase64.length() - remeinder);
                    }
                }

                // Convert read data from Base64 to binary and save to file
                byte[] binaryData = dataBase64.getBytes("UTF-8");
                binaryData = Base64.decode(binaryData, Base64.DEFAULT);
                storedFileAccess.write(binaryData);

                // A short read ends the transfer early. It is reported as a broken connection if
                // the reader says so, otherwise as an incomplete result of false.
                if (dataBase64.length() < blockSize) {
                    if (reader.isBroken()) {
                        throw new ConnectionException("Connection broken.");
                    }
                    completed = false;
                    break;
                }
                dataRead += blockSize;
            }
            result = completed;
        } catch (IOException e) {
            throw new FileStorageException("Saving file failed: " + e.toString(), e);
        } catch (InterruptedException e) {
            throw new ProcessingInterruptedException(e);
        } finally {
            // Close file
            closeFile(storedFileAccess, fileReferenceId);
        }

        return result;
    }

    // Rethrows a checked exception from methods that do not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
