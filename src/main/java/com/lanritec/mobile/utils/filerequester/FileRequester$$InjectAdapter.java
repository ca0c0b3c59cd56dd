/*
 * Dagger binding that builds the singleton FileRequester through constructor injection. attach
 * requests the bindings for Context and UserAgentProvider. getDependencies reports them as get
 * dependencies because the constructor needs them. get passes their values to the constructor.
 * Unlike the FileRequestBuilder adapter, this one has a provide key and injects no members.
 */
package com.lanritec.mobile.utils.filerequester;

import android.content.Context;

import com.lanritec.mobile.utils.useragent.UserAgentProvider;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@code Binding} for {@link FileRequester}.
 */
public final class FileRequester$$InjectAdapter extends Binding<FileRequester> {
    private Binding<Context> context;
    private Binding<UserAgentProvider> userAgentProvider;

    public FileRequester$$InjectAdapter() {
        super("com.lanritec.mobile.utils.filerequester.FileRequester", "members/com.lanritec.mobile.utils.filerequester.FileRequester", true, FileRequester.class);
    }

    @Override
    public void attach(Linker linker) {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", FileRequester.class, getClass().getClassLoader());
        userAgentProvider = (Binding<UserAgentProvider>) linker.requestBinding("com.lanritec.mobile.utils.useragent.UserAgentProvider", FileRequester.class, getClass().getClassLoader());
    }

    @Override
    public FileRequester get() {
        // Dagger calls this only after attach has filled both binding fields.
        return new FileRequester(context.get(), userAgentProvider.get());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectBindings) {
        getBindings.add(context);
        getBindings.add(userAgentProvider);
    }
}
