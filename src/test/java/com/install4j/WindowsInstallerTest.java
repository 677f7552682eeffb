/*
 * Builds the Windows installer of a one-file project through BuildContext, with user.home and test
 * mode pointed at a per-test temporary directory, then checks the bytes of the resulting
 * executable. The first test opens the executable as a zip archive, lists the nested 0.dat
 * archive, and checks the uninstaller's console flag and the launcher header. The second test
 * signs with a key generated by keytool, finds the certificate table through the PE data
 * directory, expects the launcher header to end just before that table, and verifies the CMS
 * signature. createProject must run before build, and dispose undoes the global state both leave
 * behind.
 */
package com.install4j;

import com.exe4j.BuildLog;
import com.install4j.build.BuildContext;
import com.install4j.build.BuildType;
import com.install4j.build.InstallerMode;
import com.install4j.build.io.KeystorePlatform;
import com.install4j.certificate.CertificateSource;
import com.install4j.certificate.Pkcs12CertificateSource;
import com.install4j.config.MediaTypeFactory;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.files.ConfigEntry;
import com.install4j.config.files.FileSpec;
import com.install4j.config.files.FolderConfig;
import com.install4j.runtime.beans.applications.Application;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Builds the Windows installer of a small project in this JVM, the way the IDE's build thread does,
 * and reads its executable as a launcher would.
 */
class WindowsInstallerTest {
    /**
     * Eight ASCII bytes that open the launcher header and also close it after its position field;
     * readHeader checks both copies.
     */
    private static final byte[] MAGIC = "LNCHHDR1".getBytes(StandardCharsets.US_ASCII);
    /**
     * Id of the header entry holding the class path; both tests expect it to be i4jruntime.jar.
     */
    private static final int CLASS_PATH = 6;

    /**
     * Fresh for each test; it serves as user.home, as the project directory and as the root of the
     * media output folder.
     */
    @TempDir
    File home;

    /**
     * Drops the application instance and the properties set by createProject and the signing test,
     * so the next test starts with none of them.
     */
    @AfterEach
    void dispose() {
        Install4JApplication.disposeInstance();
        System.clearProperty(Install4JApplication.TEST_PROPERTY);
        System.clearProperty("install4j.timestampUrl");
    }

    @Test
    void installerExecutableCarriesTheProjectFiles() throws Exception {
        ProjectTemplateConfig config = createProject();
        Application uninstaller = (Application)config.getApplications().getApplication(ApplicationType.UNINSTALL).getOrInstantiateBean();
        uninstaller.setWindowsConsoleExecutable(true);
        byte[] exe = build(config, new HashMap<>());

        List<String> data = new ArrayList<>();
        byte[] uninstallerExe = null;
        // The installer executable opens as a zip: the runtime jar sits at its top level, while
        // the project's files sit inside the nested archive 0.dat.
        try (ZipFile zip = new ZipFile(new File(home, "media/myapp_windows_1.0.exe"))) {
            assertNotNull(zip.getEntry("i4jruntime.jar"));
            try (ZipInputStream in = new ZipInputStream(zip.getInputStream(zip.getEntry("0.dat")))) {
                // readAllBytes on the ZipInputStream reads only the current entry, so the
                // uninstaller's bytes are captured while iteration continues.
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    data.add(entry.getName());
                    if (entry.getName().equals("uninstall.exe")) {
                        uninstallerExe = in.readAllBytes();
                    }
                }
            }
        }
        // Entry names carry a directory prefix from the file set, so the match is on the suffix;
        // the name list becomes the failure message.
        assertTrue(data.stream().anyMatch(name -> name.endsWith("/hello.txt")), data.toString());
        assertNotNull(uninstallerExe, data.toString());
        // the subsystem field of the optional header: 3 for a console executable
        assertEquals(3, uninstallerExe[peOffset(uninstallerExe) + 24 + 68]);
        // Unsigned, the launcher header ends at the file's last byte.
        assertEquals("i4jruntime.jar", readHeader(exe, exe.length).get(CLASS_PATH));
    }

    @Test
    void signedInstallerKeepsItsHeaderBeforeTheCertificateTable() throws Exception {
        File keyStore = new File(home, "sign.p12");
        // The JDK's own keytool creates an RSA key pair with a self-signed certificate in a PKCS12
        // store; a nonzero exit code fails the test.
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-alias", "signer", "-keyalg", "RSA", "-dname", "CN=Test Signer", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        ProjectTemplateConfig config = createProject();
        // The project only turns signing on and names the store; the build reaches the key through
        // the sources map, after login opens the store with its password.
        config.getApplicationConfig().getCodeSigningConfig().setWindowsEnabled(true);
        config.getApplicationConfig().getCodeSigningConfig().setWindowsPkcs12File(keyStore.getPath());
        Pkcs12CertificateSource source = new Pkcs12CertificateSource(keyStore);
        source.login("secret");
        Map<KeystorePlatform, CertificateSource> sources = new HashMap<>();
        sources.put(KeystorePlatform.WINDOWS, source);
        System.setProperty("install4j.timestampUrl", "");
        byte[] exe = build(config, sources);

        // PE32 layout: 4 signature bytes + 20 COFF header bytes + 128 into the optional header
        // gives 152, the certificate table's data directory entry, two little-endian ints for file
        // offset and size.
        ByteBuffer directory = ByteBuffer.wrap(exe, peOffset(exe) + 152, 8).order(ByteOrder.LITTLE_ENDIAN);
        int tableOffset = directory.getInt();
        int tableSize = directory.getInt();
        // The certificate table must be the last thing in the file.
        assertEquals(exe.length, tableOffset + tableSize);
        // Signed, the header ends at the table's start instead of at the file's end.
        assertEquals("i4jruntime.jar", readHeader(exe, tableOffset).get(CLASS_PATH));

        // the table entry: its length, revision and type, then the signature padded with zero bytes
        ASN1Primitive signedData = new ASN1InputStream(Arrays.copyOfRange(exe, tableOffset + 8, tableOffset + tableSize)).readObject();
        // readObject parsed a single DER object from after the 8-byte entry prefix, so the zero
        // padding behind it is never read.
        CMSSignedData signature = new CMSSignedData(ContentInfo.getInstance(signedData));
        SignerInformation signer = signature.getSignerInfos().getSigners().iterator().next();
        @SuppressWarnings("unchecked")
        X509CertificateHolder certificate = (X509CertificateHolder)signature.getCertificates().getMatches(signer.getSID()).iterator().next();
        assertEquals("CN=Test Signer", certificate.getSubject().toString());
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
    }

    /**
     * A project with a file set of one file and a Windows installer media set.
     */
    private ProjectTemplateConfig createProject() throws Exception {
        // Set before startTestMode, so per-user files the application touches land in the
        // temporary directory.
        System.setProperty("user.home", home.getAbsolutePath());
        System.setProperty(Install4JApplication.TEST_PROPERTY, "true");
        File source = new File(home, "hello.txt");
        Files.writeString(source.toPath(), "hello");
        Install4JApplication.startTestMode();
        ProjectTemplateConfig config = ProjectTemplateConfig.loadDefault();
        FolderConfig fileSet = new FolderConfig(config);
        config.getComponentsConfig().getFileSets().add(fileSet);
        // The chain runs file entry to directory entry to file set, each linked by the other's id.
        ConfigEntry dir = new ConfigEntry(config, null);
        dir.setFileSetId(fileSet.getId());
        config.getComponentsConfig().getDirectoryEntries().add(dir);
        FileSpec file = new FileSpec(config);
        file.setSourcePath(source.getPath());
        file.setEntryId(dir.getId());
        config.getComponentsConfig().getFileEntries(false).add(file);
        // The Windows media set writes media/myapp_windows_1.0.exe under home, the path build and
        // the first test read.
        config.getBeanConfig().addMediaType(MediaTypeFactory.createMediaType("windows", config));
        config.save(new File(home, "test.install4j"));
        return config;
    }

    private byte[] build(ProjectTemplateConfig config, Map<KeystorePlatform, CertificateSource> sources) throws Exception {
        List<String> log = new ArrayList<>();
        // Collects every message, verbose ones too, so a build that leaves no executable fails
        // with the full log.
        BuildLog buildLog = new BuildLog() {
            @Override
            public void log(String message, boolean verboseOnly) {
                log.add(message);
            }
        };
        InstallerMode mode = new InstallerMode(BuildType.BUILD, true, false, false, false, false, false);
        new BuildContext(config, buildLog, mode, null, sources).build();
        File exe = new File(home, "media/myapp_windows_1.0.exe");
        assertTrue(exe.isFile(), String.join("\n", log));
        return Files.readAllBytes(exe.toPath());
    }

    private static int peOffset(byte[] exe) {
        // The DOS header keeps the PE header's file offset as a little-endian int at 0x3c.
        return ByteBuffer.wrap(exe, 0x3c, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /**
     * Reads the launcher header whose last byte is at end - 1: its position and magic come last.
     */
    private static Map<Integer, String> readHeader(byte[] exe, int end) throws Exception {
        assertArrayEquals(MAGIC, Arrays.copyOfRange(exe, end - 8, end));
        // ByteBuffer defaults to big-endian; the 8 bytes before the trailing magic give the
        // header's start offset.
        int position = (int)ByteBuffer.wrap(exe, end - 16, 8).getLong();
        // The stream is limited to the bytes from the header's start up to end.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(exe, position, end - position));
        byte[] magic = new byte[8];
        in.readFully(magic);
        assertArrayEquals(MAGIC, magic);
        Map<Integer, String> values = new HashMap<>();
        // A big-endian entry count, then for each entry an id, a byte length and that many UTF-8
        // bytes; a repeated id keeps its last value.
        for (int count = in.readInt(); count > 0; count--) {
            int id = in.readInt();
            byte[] value = new byte[in.readInt()];
            in.readFully(value);
            values.put(id, new String(value, StandardCharsets.UTF_8));
        }
        return values;
    }
}
