/*
 * Builds fresh objects for the dependency registry on every call, and the registry caches the
 * first result. The message sender gets one base URL for its service, CDN and contact-discovery
 * endpoints. Its credentials come from the stored user id and access token. It also gets a
 * protocol store over the same application and a trust store filled from the device's certificate
 * authorities.
 */
package com.valsalio.didi.services.core.dependencies;

import android.app.Application;

import androidx.annotation.NonNull;

import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.services.crypto.storage.SignalProtocolStoreImpl;
import com.valsalio.didi.services.jobmanager.JobManager;
import com.valsalio.didi.utils.SpUtil;

import org.whispersystems.libsignal.util.guava.Optional;
import org.whispersystems.signalservice.api.SignalServiceMessageSender;
import org.whispersystems.signalservice.api.push.TrustStore;
import org.whispersystems.signalservice.internal.configuration.SignalCdnUrl;
import org.whispersystems.signalservice.internal.configuration.SignalContactDiscoveryUrl;
import org.whispersystems.signalservice.internal.configuration.SignalServiceConfiguration;
import org.whispersystems.signalservice.internal.configuration.SignalServiceUrl;
import org.whispersystems.signalservice.internal.util.StaticCredentialsProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Enumeration;

/**
 * Builds the objects {@link ApplicationDependencies} hands out.
 */
public class ApplicationDependencyProvider implements ApplicationDependencies.Provider {

    private static final String USER_AGENT = "Signal-Android-DiDi";

    private final Application context;

    public ApplicationDependencyProvider(Application context) {
        this.context = context;
    }

    @Override
    public @NonNull JobManager provideJobManager() {
        return new JobManager(context);
    }

    @Override
    public @NonNull SignalServiceMessageSender provideSignalServiceMessageSender() {
        TrustStore trustStore = new PlatformTrustStore();
        SignalServiceConfiguration configuration = new SignalServiceConfiguration(
                new SignalServiceUrl[]{new SignalServiceUrl(HttpUrl.getSIGNAL_URL_DEV(), trustStore)},
                new SignalCdnUrl[]{new SignalCdnUrl(HttpUrl.getSIGNAL_URL_DEV(), trustStore)},
                new SignalContactDiscoveryUrl[]{new SignalContactDiscoveryUrl(HttpUrl.getSIGNAL_URL_DEV(), trustStore)});
        // The user id and token are read only here, so a sender built before login or before a
        // token change keeps whatever values it got at this point.
        StaticCredentialsProvider credentials = new StaticCredentialsProvider(null, SpUtil.getUserId(), SpUtil.getAccessToken(), null);
        // The protocol store is a new wrapper that keeps only the context and reads the shared
        // databases and preferences on each call.
        return new SignalServiceMessageSender(configuration, credentials, new SignalProtocolStoreImpl(context), USER_AGENT,
                false, Optional.absent(), Optional.absent(), Optional.absent());
    }

    /**
     * A key store with no pinned certificates of its own, in the platform's key store format.
     */
    private static final class PlatformTrustStore implements TrustStore {
        private static final String PASSWORD = "whisper";

        @Override
        public InputStream getKeyStoreInputStream() {
            try {
                // Loading with a null stream creates an empty in-memory store of the platform's
                // default type.
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, PASSWORD.toCharArray());
                // AndroidCAStore lists the system and user-installed certificate authorities the
                // device trusts; it loads without a stream or password.
                KeyStore platformStore = KeyStore.getInstance("AndroidCAStore");
                platformStore.load(null, null);
                Enumeration<String> aliases = platformStore.aliases();
                // Every alias is copied as a certificate entry, so the result trusts exactly the
                // authorities the device has at the moment of the call.
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    keyStore.setCertificateEntry(alias, platformStore.getCertificate(alias));
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Serialised under the same password that getKeyStorePassword returns, so the
                // reader can load these bytes back.
                keyStore.store(out, PASSWORD.toCharArray());
                return new ByteArrayInputStream(out.toByteArray());
            } catch (Exception e) {
                // Any key store failure becomes an AssertionError. That is an Error, not an
                // Exception, so handlers that catch Exception let it through.
                throw new AssertionError(e);
            }
        }

        @Override
        public String getKeyStorePassword() {
            return PASSWORD;
        }
    }
}
