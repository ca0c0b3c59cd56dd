/*
 * Dagger members-injection adapter for FileRequestBuilder. Its provide key is null and it is not a
 * singleton, so it never constructs builders and only fills their fields. attach looks up the
 * bindings for HttpClient and ContainerConfiguration, and getDependencies lists both as injection
 * dependencies. injectMembers copies their values into the builder's package-private fields.
 */
package com.lanritec.mobile.utils.filerequester;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.utils.net.HttpClient;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@code Binding} for {@link FileRequestBuilder}.
 */
public final class FileRequestBuilder$$InjectAdapter extends Binding<FileRequestBuilder> {
    private Binding<HttpClient> httpClient;
    private Binding<ContainerConfiguration> configuration;

    public FileRequestBuilder$$InjectAdapter() {
        super(null, "members/com.lanritec.mobile.utils.filerequester.FileRequestBuilder", false, FileRequestBuilder.class);
    }

    @Override
    public void attach(Linker linker) {
        httpClient = (Binding<HttpClient>) linker.requestBinding("com.lanritec.mobile.utils.net.HttpClient", FileRequestBuilder.class, getClass().getClassLoader());
        configuration = (Binding<ContainerConfiguration>) linker.requestBinding("com.lanritec.mobile.ContainerConfiguration", FileRequestBuilder.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectBindings) {
        injectBindings.add(httpClient);
        injectBindings.add(configuration);
    }

    @Override
    public void injectMembers(FileRequestBuilder object) {
        // The builder's constructor uses httpClient right after its inject call, so this field has
        // to be set by then.
        object.httpClient = httpClient.get();
        object.configuration = configuration.get();
    }
}
