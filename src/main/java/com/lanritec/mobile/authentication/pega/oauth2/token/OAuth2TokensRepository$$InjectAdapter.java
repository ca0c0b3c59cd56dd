package com.lanritec.mobile.authentication.pega.oauth2.token;

import com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage;
import com.lanritec.mobile.commons.KeyStorage;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

public final class OAuth2TokensRepository$$InjectAdapter extends b_2<OAuth2TokensRepository> {
	private b_2<KeyStorage> secureKeyStorage;
	private b_2<SharedPreferencesKeyStorage> preferencesKeyStorage;

	public OAuth2TokensRepository$$InjectAdapter() {
		// The key strings must match the fully qualified class name for the binding to resolve.
		super("com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2TokensRepository", "members/com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2TokensRepository", false, OAuth2TokensRepository.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		// Both dependencies are resolved by type key here and then read in get(), so attach must
		// run first.
		secureKeyStorage = (b_2<KeyStorage>) linker.a("com.lanritec.mobile.commons.KeyStorage", OAuth2TokensRepository.class, getClass().getClassLoader());
		preferencesKeyStorage = (b_2<SharedPreferencesKeyStorage>) linker.a("com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage", OAuth2TokensRepository.class, getClass().getClassLoader());
	}

	@Override
	public OAuth2TokensRepository get() {
		// A new repository is created on each call; no instance is cached by this adapter.
		return new OAuth2TokensRepository(secureKeyStorage.get(), preferencesKeyStorage.get());
	}

	@Override
	public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
		// Both bindings are listed as constructor dependencies; none are member-injection
		// dependencies.
		getBindings.add(secureKeyStorage);
		getBindings.add(preferencesKeyStorage);
	}
}
