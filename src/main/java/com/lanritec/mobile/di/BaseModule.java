/*
 * Root Dagger module that supplies the application Context and shared platform, networking, event
 * and key-management objects to the listed classes. Singleton providers are built once per graph,
 * while HttpClient, KeyPairGenerator and AlgorithmParameterSpecBuilder are created anew on each
 * request. Several providers pick an implementation based on AndroidVersionInfo, so the same graph
 * yields different key-handling types on older and newer Android versions.
 */
package com.lanritec.mobile.di;

import android.content.Context;
import android.webkit.CookieManager;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.accountmanager.AccountManager;
import com.lanritec.mobile.accountmanager.AccountManagerActivityPlugin;
import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.accountmanager.keyprovider.SecureKeyStorage;
import com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.AlgorithmParameterSpecBuilder;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.Decryptor;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.EncryptedKeyFileStore;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.Encryptor;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.KeyGenParameterSpecBuilder;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.KeyPairGeneratorSpecBuilder;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.KeyStoreWrapper;
import com.lanritec.mobile.commons.KeyStorage;
import com.lanritec.mobile.container.networkstatus.NetworkStatus;
import com.lanritec.mobile.container.networkstatus.NetworkStatusService;
import com.lanritec.mobile.filesystem.FileSystemPathResolver;
import com.lanritec.mobile.keepalive.KeepAlive;
import com.lanritec.mobile.keepalive.KeepAliveForegroundService;
import com.lanritec.mobile.logger.Logger;
import com.lanritec.mobile.logger.containerloggers.FileLogger;
import com.lanritec.mobile.logger.containerloggers.LogPersistor;
import com.lanritec.mobile.utils.android.AndroidVersionInfo;
import com.lanritec.mobile.utils.filerequester.FileRequestBuilder;
import com.lanritec.mobile.utils.filerequester.HttpClientCookieHandler;
import com.lanritec.mobile.utils.net.HttpClient;
import com.lanritec.mobile.utils.net.PegaCookieJar;
import com.lanritec.mobile.webview.internal.NetworkChangeDetector;
import dagger.Module;
import dagger.Provides;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.ConnectionPool;

import org.greenrobot.eventbus.EventBus;

@Module(
    injects = {
        AccountManager.class,
        AccountManagerService.class,
        AccountManagerActivityPlugin.class,
        FileLogger.class,
        FileRequestBuilder.class,
        FileSystemPathResolver.class,
        Logger.class,
        LogPersistor.class,
        KeepAlive.class,
        KeepAliveForegroundService.class,
        NetworkStatus.class,
        NetworkStatusService.class,
        ContainerConfiguration.class
    },
    library = true
)
public class BaseModule {

    // Held for the module's lifetime. provideKeyStorage reads this field directly instead of going
    // through the injected Context binding.
    private final Context context;

    public BaseModule(final Context context) {
        this.context = context;
    }

    @Singleton
    @Provides
    Context provideApplicationContext() {
        return context;
    }

    @Singleton
    @Provides
    CookieManager provideCookieManager() {
        // CookieManager.getInstance already returns the process-wide WebView cookie store; this
        // binding only makes it injectable.
        return CookieManager.getInstance();
    }

    @Singleton
    @Provides
    EventBus provideEventBus() {
        // EventBus.getDefault is the library's process-wide bus, so injected users and code that
        // calls getDefault directly share the same subscribers.
        return EventBus.getDefault();
    }

    @Provides
    HttpClient provideHttpClient(@Named("sharedBuilder") HttpClient.Builder builder) {
        // Not a singleton: each injection gets a new client built from the one shared builder.
        // Every build call therefore starts from the same ConnectionPool and PegaCookieJar
        // instances.
        return builder.build();
    }

    @Singleton
    @Named("sharedBuilder")
    @Provides
    HttpClient.Builder provideHttpClientBuilder() {
        // The builder itself is a singleton named sharedBuilder. The Named value must match the
        // parameter of provideHttpClient, or that parameter cannot be resolved.
        HttpClient.Builder builder = new HttpClient.Builder();
        builder.connectionPool(new ConnectionPool());
        builder.cookieJar(new PegaCookieJar(new HttpClientCookieHandler()));
        return builder;
    }

    @Singleton
    @Provides
    KeyStorage provideKeyStorage(final AndroidVersionInfo androidVersionInfo, final Decryptor decryptor,
            final Encryptor encryptor, final KeyStoreWrapper keyStoreWrapper,
            final EncryptedKeyFileStore encryptedKeyFileStore) {
        // Dagger resolves all five parameters before this runs, even on the pre-4.3 branch, which
        // uses only the context field. Otherwise the method returns SecureKeyStorage built from
        // the four key-management collaborators.
        return androidVersionInfo.isPre43() ? new SharedPreferencesKeyStorage(context) : new SecureKeyStorage(decryptor,
                encryptor, keyStoreWrapper, encryptedKeyFileStore);
    }

    @Singleton
    @Provides
    NetworkChangeDetector provideNetworkChangeListener(Context context) {
        return new NetworkChangeDetector(context);
    }

    @Provides
    AlgorithmParameterSpecBuilder provideAlgorithmParameterSpecBuilder(final AndroidVersionInfo androidVersionInfo) {
        // Picks the spec builder by platform level: KeyPairGeneratorSpecBuilder when
        // isPreMarshmallow reports true, KeyGenParameterSpecBuilder otherwise. A new instance is
        // created on each call.
        return androidVersionInfo.isPreMarshmallow()
            ? new KeyPairGeneratorSpecBuilder()
            : new KeyGenParameterSpecBuilder();
    }

    @Provides
    KeyPairGenerator provideRSAKeyPairGenerator(final AndroidVersionInfo androidVersionInfo) {
        // Returns null on pre-4.3 devices, and also when the AndroidKeyStore provider or the RSA
        // algorithm is unavailable, in which case the exception is logged. Anything injected with
        // a KeyPairGenerator must therefore allow null.
        if (!androidVersionInfo.isPre43()) {
            try {
                return KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                ALog.e("BaseModule", "Unable to get AndroidKeyStore instance", e);
            }
        }
        return null;
    }
}
