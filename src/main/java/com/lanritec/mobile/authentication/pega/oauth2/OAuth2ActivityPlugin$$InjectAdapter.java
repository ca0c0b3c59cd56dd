/*
 * Injects the OAuth2 collaborators into an OAuth2ActivityPlugin's package-private fields, then
 * passes the same object to the ActivityPlugin members binding. The Linker must call attach before
 * injectMembers, because attach fills the four binding fields and injectMembers dereferences them.
 * getDependencies reports those bindings so the graph can link and validate them first.
 */
package com.lanritec.mobile.authentication.pega.oauth2;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service;
import com.lanritec.mobile.browserrequestor.ChallengeResolver;
import com.lanritec.mobile.utils.net.HttpClient;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class OAuth2ActivityPlugin$$InjectAdapter extends Binding<OAuth2ActivityPlugin> {
    private Binding<HttpClient.Builder> httpClientBuilder;
    private Binding<OAuth2Service> oAuth2Service;
    private Binding<ChallengeResolver> challengeResolver;
    private Binding<ActivityPlugin> supertype;

    public OAuth2ActivityPlugin$$InjectAdapter() {
        // The null provide key and the members key mean this binding can only fill in fields of a
        // plugin that already exists, never construct one. The false flag marks it as not a
        // singleton.
        super(null, "members/com.lanritec.mobile.authentication.pega.oauth2.OAuth2ActivityPlugin", false, OAuth2ActivityPlugin.class);
    }

    @Override
    public void attach(Linker linker) {
        // The key carries the Named qualifier, so only the binding registered as sharedBuilder
        // satisfies it, not a plain HttpClient.Builder.
        httpClientBuilder = (Binding<HttpClient.Builder>) linker.requestBinding("@javax.inject.Named(value=sharedBuilder)/com.lanritec.mobile.utils.net.HttpClient$Builder", OAuth2ActivityPlugin.class, getClass().getClassLoader());
        oAuth2Service = (Binding<OAuth2Service>) linker.requestBinding("com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service", OAuth2ActivityPlugin.class, getClass().getClassLoader());
        challengeResolver = (Binding<ChallengeResolver>) linker.requestBinding("com.lanritec.mobile.browserrequestor.ChallengeResolver", OAuth2ActivityPlugin.class, getClass().getClassLoader());
        // The trailing flags are mustHaveInjections false and library true, so a superclass with
        // no injectable members still resolves.
        supertype = (Binding<ActivityPlugin>) linker.requestBinding("members/com.lanritec.mobile.activity.plugin.ActivityPlugin", OAuth2ActivityPlugin.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every dependency goes into the members set and none into the get set, because the plugin
        // is only field-injected.
        injectMembersBindings.add(httpClientBuilder);
        injectMembersBindings.add(oAuth2Service);
        injectMembersBindings.add(challengeResolver);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(OAuth2ActivityPlugin object) {
        object.httpClientBuilder = httpClientBuilder.get();
        object.oAuth2Service = oAuth2Service.get();
        object.challengeResolver = challengeResolver.get();
        supertype.injectMembers(object);
    }

}
