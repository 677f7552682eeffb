/*
 * Signs a Windows PE executable in place: signFile validates the MZ and PE headers, truncates the
 * file at any existing certificate table found through the data directory, streams the file into
 * CmsSigner except the 4 bytes at peStart+88 and the 8-byte certificate directory entry, pads to a
 * multiple of 8, and appends the CMS signature as a certificate table entry whose offset and size
 * are then written into the directory. The little-endian helpers all use the file field, which
 * signFile sets for one call, so one instance cannot sign two files at once. signFromArguments
 * builds the whole chain from arguments and system properties.
 */
package com.install4j.signing;

import com.install4j.certificate.CertificateSource;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.PasswordException;
import com.install4j.certificate.Pkcs12CertificateSource;
import com.install4j.certificate.RetryPolicy;
import com.exe4j.common.ExeException;
import com.ejt.framework.io.StreamCopier;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.util.Arrays;

/**
 * This class implements Authenticode signing of PE32 files.
 */
public class PeFileSigner {
    // 0xffffffff
    private static final long MAX_UINT32 = (1L << 32) - 1L;
    /**
     * The open file of the current signFile call, shared with the read and write helpers and
     * closed when that call ends.
     */
    private RandomAccessFile file;
    private CmsSigner signer;

    public PeFileSigner(CertificateSource source, DigestAlgorithm algorithm, boolean commercial, RetryPolicy timestampConfig) throws MalformedURLException, CertificateSourceException {
        signer = new CmsSigner(source, algorithm, commercial, timestampConfig);
    }

    public void signFile(File f) throws IOException, CertificateSourceException, ExeException {
        try(RandomAccessFile file = new RandomAccessFile(f, "rw")) {
            this.file = file;
            // readByte returns -1 at end of file, which also fails the MZ check.
            if (file.length() < 64 || readByte() != 'M' || readByte() != 'Z') {
                throw new IOException("no PE32 file");
            }
            file.seek(0x3c);
            // The little-endian int at 0x3c gives the PE header start, which must hold "PE\0\0"
            // and leave at least 160 bytes.
            int peStart = readInt();
            if (file.length() < peStart + 160) {
                throw new IOException("file too short (PE)");
            }
            file.seek(peStart);
            if (!Arrays.equals(new byte[]{'P', 'E', 0, 0}, readBytes(4))) {
                throw new IOException("PE header not found");
            }
            file.seek(peStart + 24);
            // If the 16-bit value at peStart+24 is 0x20b, later directory offsets move 16 bytes,
            // so the certificate entry sits at peStart+168 instead of peStart+152.
            int dataDirOffset = readShort() == 0x20b ? 16 : 0;
            file.seek(peStart + 152 + dataDirOffset);
            // This is the same field written with the table offset at the end, so truncating to it
            // drops an old signature and re-signing replaces it; zero leaves the file untouched.
            long certSize = readUInt32();
            if (certSize > 0) {
                file.setLength(certSize);
            }

            // With peStart 128 and the 0x20b layout, bytes 0..215 are hashed, 216..219 zeroed
            // unhashed, 220..295 hashed, and the entry at 296..303 skipped.
            file.seek(0);
            signer.update(readBytes(peStart + 88));
            file.writeInt(0);
            signer.update(readBytes(28 + 32 + dataDirOffset));
            file.skipBytes(8);
            byte[] data = new byte[20480];
            while (file.getFilePointer() < file.length()) {
                int tmpread = file.read(data);
                if (tmpread > 0) {
                    signer.updateRange(data, 0, tmpread);
                }
            }
            // A length of 1003 rounds to 1008, so 5 zero bytes are hashed and appended; the loop
            // left the pointer at the end.
            int padding = (int) (StreamCopier.roundUp(file.length(), 8L) - file.length());
            if (padding > 0) {
                byte[] tmp = new byte[padding];
                signer.update(tmp);
                file.write(tmp);
            }

            byte[] signature = signer.sign();
            // A 1234-byte signature rounds to 1240, giving entry length 1248 and 6 trailing zero
            // bytes.
            int signatureLen = (int) StreamCopier.roundUp(signature.length, 8L);
            // The entry starts at the padded end of the file, so it is 8-byte aligned.
            long certificateTableOffset = file.getFilePointer();
            // certificate entry header: length, revision and certificate type
            writeInt(8 + signatureLen);
            file.write(new byte[]{0, 2, 2, 0});
            file.write(signature);
            if ((signatureLen - signature.length) > 0) {
                file.write(new byte[(signatureLen - signature.length)]);
            }
            file.seek(peStart + 152 + dataDirOffset);
            // The offset field holds only 32 bits, so positions above MAX_UINT32 end with
            // ExeException.
            if (certificateTableOffset > MAX_UINT32)
                throw new ExeException("Signature position is larger than 4 GB and cannot be written to the file. Please use external data files.");
            writeUInt32(certificateTableOffset);
            writeInt(8 + signatureLen);
        }
    }

    private byte[] readBytes(int count) throws IOException {
        byte[] data = new byte[count];
        file.readFully(data);
        return data;
    }

    private int readByte() throws IOException {
        return file.read();
    }

    /**
     * These helpers swap byte order because RandomAccessFile uses big-endian while PE fields are
     * little-endian.
     */
    private void writeInt(int i) throws IOException {
        file.writeInt(StreamCopier.swapInt(i));
    }

    private int readInt() throws IOException {
        return StreamCopier.swapInt(file.readInt());
    }

    private short readShort() throws IOException {
        return StreamCopier.swapShort(file.readShort());
    }

    private void writeUInt32(long l) throws IOException {
        file.write((int) ((l>>>0)&0xffL));
        file.write((int) ((l>>>8)&0xffL));
        file.write((int) ((l>>>16)&0xffL));
        file.write((int) ((l>>>24)&0xffL));
    }

    private long readUInt32() throws IOException {
        long ch1 = file.read();
        long ch2 = file.read();
        long ch3 = file.read();
        long ch4 = file.read();
        if ((ch1 | ch2 | ch3 | ch4) < 0)
            throw new EOFException();
        // Read as longs so values above Integer.MAX_VALUE stay positive; any -1 from read makes
        // the OR negative and signals end of file.
        return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
    }

    /**
     * args[0] is the PKCS#12 file, args[1] its password and args[2] the file to sign;
     * install4j.winDigest defaults to the SHA2 display name.
     */
    public static void signFromArguments(String[] args) throws CertificateSourceException, IOException, PasswordException, ExeException {
        String timestampUrl = System.getProperty("install4j.timestampUrl", "http://timestamp.globalsign.com");
        boolean commercial = Boolean.getBoolean("install4j.commercialSigning");
        DigestAlgorithm digestAlgorithm = DigestAlgorithm.fromDisplayName(System.getProperty("install4j.winDigest", DigestAlgorithm.SHA2.getDisplayName()));
        Pkcs12CertificateSource source = new Pkcs12CertificateSource(new File(args[0]));
        source.login(args[1]);
        RetryPolicy timestampRetryPolicy = new RetryPolicy(timestampUrl, 10, 3);
        PeFileSigner peFileSigner = new PeFileSigner(source, digestAlgorithm, commercial, timestampRetryPolicy);
        peFileSigner.signFile(new File(args[2]));
    }

}
