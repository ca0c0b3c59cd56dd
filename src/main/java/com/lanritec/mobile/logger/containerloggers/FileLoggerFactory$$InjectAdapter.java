/*
 * Lets Dagger build FileLoggerFactory. attach looks up bindings for LogPersistor and
 * FileSystemPathResolver, get passes their current instances to the constructor, and
 * getDependencies reports both so the graph can be checked. attach must run before get, because
 * both binding fields stay null until then.
 */
package com.lanritec.mobile.logger.containerloggers;

import com.lanritec.mobile.filesystem.FileSystemPathResolver;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Dagger InjectAdapter for FileLoggerFactory.java
 */
public final class FileLoggerFactory$$InjectAdapter extends Binding<FileLoggerFactory> {

    private Binding<LogPersistor> logPersistor;
    private Binding<FileSystemPathResolver> filePathResolver;

    public FileLoggerFactory$$InjectAdapter() {
        super("com.lanritec.mobile.logger.containerloggers.FileLoggerFactory",
                "members/com.lanritec.mobile.logger.containerloggers.FileLoggerFactory",
                true, FileLoggerFactory.class);
    }

    @Override
    public void attach(Linker linker) {
        // The unchecked casts hold because each requested key names the type of the field it
        // fills.
        logPersistor = (Binding<LogPersistor>) linker.requestBinding("com.lanritec.mobile.logger.containerloggers.LogPersistor", FileLoggerFactory.class, getClass().getClassLoader());
        filePathResolver = (Binding<FileSystemPathResolver>) linker.requestBinding("com.lanritec.mobile.filesystem.FileSystemPathResolver", FileLoggerFactory.class, getClass().getClassLoader());
    }

    @Override
    public FileLoggerFactory get() {
        return new FileLoggerFactory(logPersistor.get(), filePathResolver.get());
    }

    @Override
    public void getDependencies(Set<Binding<?>> deps, Set<Binding<?>> moreDeps) {
        // moreDeps is left untouched, so both bindings count as direct dependencies.
        deps.add(logPersistor);
        deps.add(filePathResolver);
    }
}
