/*
 * Lazily builds one FileLogger from the injected persistor and path resolver. The logger is kept
 * in a static field, so once it exists it is shared even across factory instances, and the
 * dependencies of later factories are not used.
 */
package com.lanritec.mobile.logger.containerloggers;

import com.lanritec.mobile.filesystem.FileSystemPathResolver;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FileLoggerFactory {

    private static FileLogger fileLogger;
    private final LogPersistor logPersistor;
    private final FileSystemPathResolver filePathResolver;

    @Inject
    public FileLoggerFactory(LogPersistor logPersistor, FileSystemPathResolver filePathResolver) {
        this.logPersistor = logPersistor;
        this.filePathResolver = filePathResolver;
    }

    public synchronized FileLogger getFileLogger() {
        if (fileLogger == null) {
            fileLogger = new FileLogger(logPersistor, filePathResolver);
        }
        return fileLogger;
    }

}
