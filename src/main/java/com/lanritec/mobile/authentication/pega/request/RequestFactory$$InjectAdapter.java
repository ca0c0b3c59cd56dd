package com.lanritec.mobile.authentication.pega.request;

import com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2IdGenerator;
import com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service;
import com.lanritec.mobile.authentication.pega.oauth2.service.PegaOAuth2Service;
import com.lanritec.mobile.utils.filerequester.FileRequester;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Dagger binding that builds RequestFactory from four bindings looked up by class name.
 */
public final class RequestFactory$$InjectAdapter extends b_2<RequestFactory> {
    private b_2<FileRequester> fileRequester;
    private b_2<PegaOAuth2IdGenerator> idGenerator;
    private b_2<OAuth2Service> oAuth2Service;
    private b_2<PegaOAuth2Service> pegaOAuth2Service;

    public RequestFactory$$InjectAdapter() {
        // Key strings must match RequestFactory's full class name; the true flag marks the binding
        // as singleton.
        super("com.lanritec.mobile.authentication.pega.request.RequestFactory", "members/com.lanritec.mobile.authentication.pega.request.RequestFactory", true, RequestFactory.class);
    }

    @Override
    public void attach(Linker linker) {
        // Lookups use the same keys as the constructor parameter types; a renamed class breaks
        // them at runtime.
        this.fileRequester = (b_2<FileRequester>) linker.a("com.lanritec.mobile.utils.filerequester.FileRequester", RequestFactory.class, getClass().getClassLoader());
        this.pegaOAuth2Service = (b_2<PegaOAuth2Service>) linker.a("com.lanritec.mobile.authentication.pega.oauth2.service.PegaOAuth2Service", RequestFactory.class, getClass().getClassLoader());
        this.idGenerator = (b_2<PegaOAuth2IdGenerator>) linker.a("com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2IdGenerator", RequestFactory.class, getClass().getClassLoader());
        this.oAuth2Service = (b_2<OAuth2Service>) linker.a("com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service", RequestFactory.class, getClass().getClassLoader());
    }

    @Override
    public RequestFactory get() {
        // Argument order must follow the RequestFactory constructor, which takes the service
        // before the id generator.
        return new RequestFactory(this.fileRequester.get(), this.pegaOAuth2Service.get(), this.idGenerator.get(), this.oAuth2Service.get());
    }

    /**
     * Every linked binding is reported here so the graph can check it before get is called.
     */
    @Override
    public void getDependencies(Set<b_2<?>> set, Set<b_2<?>> injectMembersBindings) {
        set.add(this.fileRequester);
        set.add(this.pegaOAuth2Service);
        set.add(this.idGenerator);
        set.add(this.oAuth2Service);
    }
}
