/*
 * Creates and injects the PegaBasicAuthenticator singleton through Dagger 1. attach resolves seven
 * constructor dependencies plus the members binding of PegaAuthenticator. get passes the seven to
 * the constructor and then runs injectMembers, which only applies the superclass field injection
 * because this class declares no injected fields of its own. getDependencies keeps the bindings
 * needed for construction apart from the one needed for injection, so the linker can check both.
 */
package com.lanritec.mobile.authentication.pega;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.authentication.pega.browserrequestor.BrowserRequestorCompat;
import com.lanritec.mobile.authentication.pega.oauth2.service.PegaOAuth2Service;
import com.lanritec.mobile.authentication.pega.request.RequestFactory;
import com.lanritec.mobile.authentication.pega.result.ResultHandler;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public final class PegaBasicAuthenticator$$InjectAdapter extends Binding<PegaBasicAuthenticator>
{
    /**
     * Each of these seven is resolved by key in attach and read by get in constructor parameter
     * order. Adding a constructor parameter therefore needs a field, a request, a dependency entry
     * and an argument here.
     */
    private Binding<PegaOAuth2Service> pegaOAuth2Service;
    private Binding<ContainerConfiguration> containerConfiguration;
    private Binding<BrowserRequestorCompat> browserRequestorCompat;
    private Binding<CookieHelper> cookieHelper;
    private Binding<RequestFactory> requestFactory;
    private Binding<ResultHandler> resultHandler;
    private Binding<EventBus> eventBus;
    private Binding<PegaAuthenticator> supertype;

    public PegaBasicAuthenticator$$InjectAdapter()
    {
        // The third argument marks the binding as a singleton, matching the @Singleton class, so
        // the linker keeps a single instance.
        super("com.lanritec.mobile.authentication.pega.PegaBasicAuthenticator", "members/com.lanritec.mobile.authentication.pega.PegaBasicAuthenticator", true, PegaBasicAuthenticator.class);
    }

    @Override
    public void attach(Linker linker)
    {
        pegaOAuth2Service = (Binding<PegaOAuth2Service>)linker.requestBinding("com.lanritec.mobile.authentication.pega.oauth2.service.PegaOAuth2Service", PegaBasicAuthenticator.class, getClass().getClassLoader());
        containerConfiguration = (Binding<ContainerConfiguration>)linker.requestBinding("com.lanritec.mobile.ContainerConfiguration", PegaBasicAuthenticator.class, getClass().getClassLoader());
        browserRequestorCompat = (Binding<BrowserRequestorCompat>)linker.requestBinding("com.lanritec.mobile.authentication.pega.browserrequestor.BrowserRequestorCompat", PegaBasicAuthenticator.class, getClass().getClassLoader());
        cookieHelper = (Binding<CookieHelper>)linker.requestBinding("com.lanritec.mobile.authentication.pega.CookieHelper", PegaBasicAuthenticator.class, getClass().getClassLoader());
        requestFactory = (Binding<RequestFactory>)linker.requestBinding("com.lanritec.mobile.authentication.pega.request.RequestFactory", PegaBasicAuthenticator.class, getClass().getClassLoader());
        resultHandler = (Binding<ResultHandler>)linker.requestBinding("com.lanritec.mobile.authentication.pega.result.ResultHandler", PegaBasicAuthenticator.class, getClass().getClassLoader());
        eventBus = (Binding<EventBus>)linker.requestBinding("org.greenrobot.eventbus.EventBus", PegaBasicAuthenticator.class, getClass().getClassLoader());
        // Requested without requiring injectable members and as a library binding, so linking
        // works even when PegaAuthenticator contributes no injections.
        supertype = (Binding<PegaAuthenticator>)linker.requestBinding("members/com.lanritec.mobile.authentication.pega.PegaAuthenticator", PegaBasicAuthenticator.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public PegaBasicAuthenticator get()
    {
        // Argument order must match the constructor's parameters: service, configuration, browser
        // requestor, cookie helper, request factory, result handler, event bus.
        PegaBasicAuthenticator result = new PegaBasicAuthenticator(pegaOAuth2Service.get(), containerConfiguration.get(), browserRequestorCompat.get(), cookieHelper.get(), requestFactory.get(), resultHandler.get(), eventBus.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        getBindings.add(pegaOAuth2Service);
        getBindings.add(containerConfiguration);
        getBindings.add(browserRequestorCompat);
        getBindings.add(cookieHelper);
        getBindings.add(requestFactory);
        getBindings.add(resultHandler);
        getBindings.add(eventBus);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(PegaBasicAuthenticator object)
    {
        // With no fields of its own, only the superclass members are injected.
        supertype.injectMembers(object);
    }
}
