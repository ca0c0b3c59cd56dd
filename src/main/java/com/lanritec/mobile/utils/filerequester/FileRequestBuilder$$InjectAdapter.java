package com.lanritec.mobile.utils.filerequester;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.utils.net.HttpClient;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * A {@code b_2} for {@link FileRequestBuilder}.
 */
public final class FileRequestBuilder$$InjectAdapter extends b_2<FileRequestBuilder> {
    private b_2<HttpClient> httpClient;
    private b_2<ContainerConfiguration> configuration;

    public FileRequestBuilder$$InjectAdapter() {
        // There is no provider key, so this adapter only injects fields into builders that are
        // constructed directly.
        super(null, "members/com.lanritec.mobile.utils.filerequester.FileRequestBuilder", false, FileRequestBuilder.class);
    }

    @Override
    public void attach(Linker linker) {
        // Both dependencies are resolved by key when the graph is linked, before any injection.
        httpClient = (b_2<HttpClient>) linker.a("com.lanritec.mobile.utils.net.HttpClient", FileRequestBuilder.class, getClass().getClassLoader());
        configuration = (b_2<ContainerConfiguration>) linker.a("com.lanritec.mobile.ContainerConfiguration", FileRequestBuilder.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectBindings) {
        // Listed only as injection bindings, since no constructor arguments are needed.
        injectBindings.add(httpClient);
        injectBindings.add(configuration);
    }

    @Override
    public void injectMembers(FileRequestBuilder object) {
        // Fills the package-private @Inject fields, which the builder constructor reads right
        // after injecting.
        object.httpClient = httpClient.get();
        object.configuration = configuration.get();
    }
}
