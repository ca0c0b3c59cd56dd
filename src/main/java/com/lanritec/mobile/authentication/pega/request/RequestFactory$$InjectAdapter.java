/*
 * Dagger 1 binding that creates the singleton RequestFactory. attach asks the linker for the
 * bindings of its four constructor dependencies, looked up by class-name key. get reads their
 * current instances and passes them to the constructor. getDependencies reports the same four
 * bindings so the graph can link and validate them. attach must run before get, otherwise every
 * binding field is still null.
 */
package com.lanritec.mobile.authentication.pega.request;

import com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2IdGenerator;
import com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service;
import com.lanritec.mobile.authentication.pega.oauth2.service.PegaOAuth2Service;
import com.lanritec.mobile.utils.filerequester.FileRequester;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class RequestFactory$$InjectAdapter extends Binding<RequestFactory> {
    private Binding<FileRequester> fileRequester;
    private Binding<PegaOAuth2IdGenerator> idGenerator;
    private Binding<OAuth2Service> oAuth2Service;
    private Binding<PegaOAuth2Service> pegaOAuth2Service;

    public RequestFactory$$InjectAdapter() {
        // Passes the provide key, the members-injection key, true for a singleton binding, and the
        // class that requires it.
        super("com.lanritec.mobile.authentication.pega.request.RequestFactory", "members/com.lanritec.mobile.authentication.pega.request.RequestFactory", true, RequestFactory.class);
    }

    @Override
    public void attach(Linker linker) {
        this.fileRequester = (Binding<FileRequester>) linker.requestBinding("com.lanritec.mobile.utils.filerequester.FileRequester", RequestFactory.class, getClass().getClassLoader());
        this.pegaOAuth2Service = (Binding<PegaOAuth2Service>) linker.requestBinding("com.lanritec.mobile.authentication.pega.oauth2.service.PegaOAuth2Service", RequestFactory.class, getClass().getClassLoader());
        this.idGenerator = (Binding<PegaOAuth2IdGenerator>) linker.requestBinding("com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2IdGenerator", RequestFactory.class, getClass().getClassLoader());
        this.oAuth2Service = (Binding<OAuth2Service>) linker.requestBinding("com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service", RequestFactory.class, getClass().getClassLoader());
    }

    @Override
    public RequestFactory get() {
        // The argument order must follow the constructor: file requester, PegaOAuth2Service, id
        // generator, then OAuth2Service, which is not the order the fields are declared in.
        return new RequestFactory(this.fileRequester.get(), this.pegaOAuth2Service.get(), this.idGenerator.get(), this.oAuth2Service.get());
    }

    @Override
    public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> injectMembersBindings) {
        set.add(this.fileRequester);
        set.add(this.pegaOAuth2Service);
        set.add(this.idGenerator);
        set.add(this.oAuth2Service);
    }
}
