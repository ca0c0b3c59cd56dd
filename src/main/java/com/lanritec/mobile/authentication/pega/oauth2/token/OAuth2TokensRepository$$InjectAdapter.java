/*
 * Dagger binding that builds OAuth2TokensRepository through its injectable constructor. attach
 * must run first, because it resolves the KeyStorage and SharedPreferencesKeyStorage bindings that
 * get() reads. get() then creates a new repository on every call, and getDependencies reports both
 * bindings so the object graph can check them.
 */
package com.lanritec.mobile.authentication.pega.oauth2.token;

import com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage;
import com.lanritec.mobile.commons.KeyStorage;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class OAuth2TokensRepository$$InjectAdapter extends Binding<OAuth2TokensRepository> {
	private Binding<KeyStorage> secureKeyStorage;
	private Binding<SharedPreferencesKeyStorage> preferencesKeyStorage;

	public OAuth2TokensRepository$$InjectAdapter() {
		// The keys are the fully qualified class names; the false flag leaves the binding
		// unscoped, matching get() creating a new instance each time.
		super("com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2TokensRepository", "members/com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2TokensRepository", false, OAuth2TokensRepository.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		// Each binding request is made on behalf of OAuth2TokensRepository and uses this class's
		// class loader.
		secureKeyStorage = (Binding<KeyStorage>) linker.requestBinding("com.lanritec.mobile.commons.KeyStorage", OAuth2TokensRepository.class, getClass().getClassLoader());
		preferencesKeyStorage = (Binding<SharedPreferencesKeyStorage>) linker.requestBinding("com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage", OAuth2TokensRepository.class, getClass().getClassLoader());
	}

	@Override
	public OAuth2TokensRepository get() {
		// Argument order matches the constructor: secure storage first, then shared preferences.
		return new OAuth2TokensRepository(secureKeyStorage.get(), preferencesKeyStorage.get());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Both bindings are constructor dependencies, so both go in the get-bindings set and none
		// in the members set.
		getBindings.add(secureKeyStorage);
		getBindings.add(preferencesKeyStorage);
	}
}
