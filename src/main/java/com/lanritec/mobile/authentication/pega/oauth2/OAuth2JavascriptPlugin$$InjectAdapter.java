/*
 * Field-injects an OAuth2JavascriptPlugin with its OAuth2 service, executor and challenge
 * resolver, then runs JavaScriptPlugin's own member injection on the same object. attach must run
 * before injectMembers, because the binding fields it fills are dereferenced there.
 * getDependencies lists all four bindings so the linker resolves them before injection.
 */
package com.lanritec.mobile.authentication.pega.oauth2;

import com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service;
import com.lanritec.mobile.browserrequestor.ChallengeResolver;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;
import java.util.concurrent.ExecutorService;

public final class OAuth2JavascriptPlugin$$InjectAdapter extends Binding<OAuth2JavascriptPlugin> {
    private Binding<OAuth2Service> oAuth2Service;
    private Binding<ExecutorService> executorService;
    private Binding<ChallengeResolver> challengeResolver;
    private Binding<JavaScriptPlugin> supertype;

    public OAuth2JavascriptPlugin$$InjectAdapter() {
        // A null provide key with a members key means this binding only injects an existing
        // plugin, never creates one. False means it is not a singleton.
        super(null, "members/com.lanritec.mobile.authentication.pega.oauth2.OAuth2JavascriptPlugin", false, OAuth2JavascriptPlugin.class);
    }

    @Override
    public void attach(Linker linker) {
        oAuth2Service = (Binding<OAuth2Service>) linker.requestBinding("com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service", OAuth2JavascriptPlugin.class, getClass().getClassLoader());
        // The unqualified ExecutorService key resolves to whatever the graph binds for that type,
        // here the module's single-thread executor.
        executorService = (Binding<ExecutorService>) linker.requestBinding("java.util.concurrent.ExecutorService", OAuth2JavascriptPlugin.class, getClass().getClassLoader());
        challengeResolver = (Binding<ChallengeResolver>) linker.requestBinding("com.lanritec.mobile.browserrequestor.ChallengeResolver", OAuth2JavascriptPlugin.class, getClass().getClassLoader());
        // mustHaveInjections false and library true let the link succeed even if JavaScriptPlugin
        // declares no injected fields.
        supertype = (Binding<JavaScriptPlugin>) linker.requestBinding("members/com.lanritec.mobile.plugin.JavaScriptPlugin", OAuth2JavascriptPlugin.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(oAuth2Service);
        injectMembersBindings.add(executorService);
        injectMembersBindings.add(challengeResolver);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(OAuth2JavascriptPlugin object) {
        object.oAuth2Service = oAuth2Service.get();
        object.executorService = executorService.get();
        object.challengeResolver = challengeResolver.get();
        // The plugin's own fields are set before the superclass members are injected.
        supertype.injectMembers(object);
    }

}
