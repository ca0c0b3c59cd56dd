package com.lanritec.mobile.utils.filerequester;

import android.content.Context;

import com.lanritec.mobile.utils.useragent.UserAgentProvider;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * A {@code b_2} for {@link FileRequester}.
 */
public final class FileRequester$$InjectAdapter extends b_2<FileRequester> {
    private b_2<Context> context;
    private b_2<UserAgentProvider> userAgentProvider;

    public FileRequester$$InjectAdapter() {
        super("com.lanritec.mobile.utils.filerequester.FileRequester", "members/com.lanritec.mobile.utils.filerequester.FileRequester", true, FileRequester.class);
    }

    @Override
    public void attach(Linker linker) {
        // The context and user-agent bindings are resolved at link time and passed to the
        // constructor.
        context = (b_2<Context>) linker.a("android.content.Context", FileRequester.class, getClass().getClassLoader());
        userAgentProvider = (b_2<UserAgentProvider>) linker.a("com.lanritec.mobile.utils.useragent.UserAgentProvider", FileRequester.class, getClass().getClassLoader());
    }

    @Override
    public FileRequester get() {
        return new FileRequester(context.get(), userAgentProvider.get());
    }

    @Override
    public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectBindings) {
        // Constructor dependencies go in getBindings because get needs them, and no members are
        // injected afterwards.
        getBindings.add(context);
        getBindings.add(userAgentProvider);
    }
}
