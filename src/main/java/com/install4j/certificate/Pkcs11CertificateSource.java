/*
 * Reads a certificate chain and private key from a PKCS#11 token through the SunPKCS11 provider.
 * The constructor turns the library path, optional slot and any pkcs11.* build properties into
 * provider config text. It gets a provider for that text from a static cache, which creates one
 * per distinct config. login opens and loads a PKCS11 key store with the password, after which
 * needsPassword keeps checking that the key can still be read. Empty identifiers select the
 * token's first alias.
 */
package com.install4j.certificate;

import com.install4j.build.BuildContext;
import com.install4j.runtime.installer.helper.InstallerUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.security.auth.login.FailedLoginException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import sun.security.pkcs11.SunPKCS11;

public class Pkcs11CertificateSource extends KeyStoreCertificateSource {
    private static final String configPrefix = "pkcs11.";

    private final File libraryFile;
    @NotNull
    private final String config;

    public Pkcs11CertificateSource(@Nullable BuildContext context, @NotNull File libraryFile, @NotNull String slotNumber, @NotNull String issuerCommonName, @NotNull String serialNumber) throws IOException, CertificateSourceException {
        super(issuerCommonName, serialNumber);
        this.libraryFile = libraryFile;
        // The config is built before the library file is checked, and the same text is what
        // matches compares later.
        this.config = buildConfig(context, libraryFile, slotNumber);

        if (!libraryFile.isFile()) {
            throw new IOException("PKCS11 library file " + libraryFile + " not found.");
        }
        try {
            // Provider creation failures come back as runtime exceptions and are rethrown as
            // CertificateSourceException.
            provider = getProvider(config);
        } catch (RuntimeException e) {
            throw new CertificateSourceException(e);
        }
    }

    @Override
    protected boolean requiresAlias() {
        return true;
    }

    @Override
    public String getDescription() {
        return serialNumber.isEmpty() || issuerCommonName.isEmpty() ? "first certificate" : (serialNumber + " issued by " + issuerCommonName + " from " + libraryFile);
    }

    public boolean matches(@Nullable BuildContext context, @NotNull File libraryFile, @NotNull String slotNumber, @NotNull String issuerCommonName, @NotNull String serialNumber) {
        // Compares the rebuilt config text, so different spellings of the same library path match
        // once canonicalized.
        return super.matchesIdentifiers(issuerCommonName, serialNumber) && Objects.equals(buildConfig(context, libraryFile, slotNumber), config);
    }

    @Override
    public synchronized boolean needsPassword() {
        // a key store whose private key can no longer be read has to be logged into again
        if (keyStore != null) {
            try {
                // Also refreshes privateKey on each call; any failure, including an alias that
                // cannot be resolved, clears the key store.
                this.privateKey = (PrivateKey) keyStore.getKey(resolveAlias(keyStore), null);
            } catch (Throwable t) {
                keyStore = null;
            }
        }
        return keyStore == null;
    }

    @Override
    public void login(String password) throws CertificateSourceException, PasswordException {
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance("PKCS11", provider);
        } catch (KeyStoreException e) {
            throw new CertificateSourceException(e);
        }
        try {
            // The password goes through a load-store parameter with a protection callback;
            // this.keyStore is assigned only after the chain and key have loaded, so a failed
            // login leaves it unchanged.
            keyStore.load(() -> new KeyStore.PasswordProtection(password.toCharArray()));
            loadFromKeyStore(keyStore);
            this.keyStore = keyStore;
        } catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException | UnrecoverableKeyException e) {
            // A failed token login appears as the cause of the thrown exception and is reported as
            // PasswordException; anything else becomes CertificateSourceException.
            if (e.getCause() instanceof FailedLoginException) {
                throw new PasswordException("wrong password", e.getCause());
            } else {
                throw new CertificateSourceException(e);
            }
        }
    }

    /**
     * Produces lines such as "library = /path/lib.so" and "slot = 1"; a build property
     * "pkcs11.description" with value "token" adds "description = token", and empty values are
     * skipped.
     */
    private static String buildConfig(@Nullable BuildContext context, @NotNull File libraryFile, @NotNull String slotNumber) {
        try {
            libraryFile = libraryFile.getCanonicalFile();
        } catch (IOException e) {
            // ignore
            libraryFile = libraryFile.getAbsoluteFile();
        }
        StringBuilder result = new StringBuilder();
        result.append("library = ").append(libraryFile.getAbsolutePath());
        if (!slotNumber.trim().isEmpty()) {
            result.append("\n").append("slot = ").append(slotNumber.trim());
        }

        if (context != null) {
            context.getExtensionNames().stream().filter(s -> s.startsWith(configPrefix)).forEach(
                    s -> {
                        String value = context.getProperty(s, "");
                        if (!value.isEmpty()) {
                            result.append("\n").append(s.substring(configPrefix.length())).append(" = ").append(value);
                        }
                    }
            );
        }
        return result.toString();
    }


    /**
     * One provider per distinct config string for the life of the JVM, shared by all instances and
     * guarded by the synchronized getProvider.
     */
    private static final Map<String, Provider> providerCache = new HashMap<>();

    private static synchronized Provider getProvider(String config) throws IOException {
        return providerCache.computeIfAbsent(config, s -> {
            // Names are numbered by cache size, so the third distinct config gets TokenProvider-3;
            // the name line is put before the rest of the config.
            int number = providerCache.size() + 1;
            String providerName = "TokenProvider-" + number;
            String fullConfig = "name = " + providerName + "\n" + s;
            // Java 9 and later configure the registered SunPKCS11 provider, while Java 8
            // constructs a new one from a stream.
            if (InstallerUtil.isJava9Plus()) {
                return configureProvider(fullConfig);
            } else {
                return createLegacyProvider(fullConfig);
            }
        });
    }

    private static Provider configureProvider(String fullConfig) {
        Provider sunPkcs11Provider = Security.getProvider("SunPKCS11");
        try {
            Method configureMethod = Provider.class.getMethod("configure", String.class);
            // The leading "--" marks the argument as config text rather than a file name;
            // configure is looked up reflectively because Provider has no such method before Java
            // 9.
            return (Provider) configureMethod.invoke(sunPkcs11Provider, "--" + fullConfig);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // The real failure is unwrapped: unchecked exceptions and errors are rethrown as they
            // are, and checked ones are wrapped in RuntimeException, which the constructor
            // converts.
            Throwable thr = e.getCause();
            if (thr instanceof RuntimeException) {
                throw (RuntimeException) thr;
            } else if (thr instanceof Error) {
                throw (Error) thr;
            } else {
                throw new RuntimeException(thr);
            }
        }
    }

    private static Provider createLegacyProvider(String config) {
        // The stream constructor exists on Java 8 only, so it is looked up at run time.
        try {
            // The config bytes use the platform default charset; reflective failures become
            // RuntimeException, which the constructor converts.
            return SunPKCS11.class.getConstructor(java.io.InputStream.class).newInstance(new ByteArrayInputStream(config.getBytes()));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
