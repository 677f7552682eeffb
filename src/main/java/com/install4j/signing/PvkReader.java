/*
 * Reads an RSA private key from a PVK file. The constructor parses the little-endian header and
 * keeps the salt and the key blob that follows its 8-byte header. isEncrypted reports whether
 * decryption is still needed. When the password fits, decrypt replaces the stored blob with
 * plaintext, and toPrivateKey parses that plaintext into RSA CRT components. An encrypted file
 * must therefore be decrypted before toPrivateKey is called.
 */
package com.install4j.signing;

import com.ejt.framework.io.StreamCopier;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.PasswordException;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

class PvkReader {
    private static final int PVK_MAGIC = 0xB0B5F11E;
    private int magic;
    private int keyType;
    private int dataLength;
    private byte[] salt;
    private byte[] encryptedData;

    public PvkReader(File file) throws CertificateSourceException {
        try {
            ByteBuffer buffer = StreamCopier.readToByteBuffer(file);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            magic = buffer.getInt();
            if (magic != PVK_MAGIC) {
                throw new CertificateSourceException("no pvk file: " + magic);
            }

            // Two header ints are skipped without use.
            buffer.getInt();
            buffer.getInt();

            keyType = buffer.getInt();

            int cbSalt = buffer.getInt();
            dataLength = buffer.getInt();

            // A salt is stored only when cbSalt is positive; decrypt treats a missing salt as
            // nothing to decrypt.
            if (cbSalt > 0) {
                salt = new byte[cbSalt];
                buffer.get(salt);
            }

            // BLOBHEADER
            buffer.get();
            buffer.get();
            buffer.getShort();
            buffer.getInt();

            // The skipped header fields total 8 bytes (two bytes, a short and an int), and
            // dataLength includes them, so dataLength - 8 bytes of key data remain.
            if (dataLength > 0) {
                encryptedData = new byte[dataLength - 8];
                buffer.get(encryptedData);
            }
        } catch (IOException e) {
            throw new CertificateSourceException(e);
        }
    }

    public boolean isEncrypted() {
        // A key type of 1 or a stored salt marks the key as encrypted; a successful decrypt clears
        // both.
        return keyType == 1 || salt != null;
    }

    public PrivateKey toPrivateKey() throws CertificateSourceException {
        // Skips the four-byte RSA2 magic; the next int is the modulus bit length, shifted to
        // bytes, so 2048 bits give 256.
        ByteBuffer data = ByteBuffer.wrap(encryptedData, 4, encryptedData.length - 4).order(ByteOrder.LITTLE_ENDIAN);
        int usefulBitLength = data.getInt() >> 3; // bits to bytes

        BigInteger publicExponent = BigInteger.valueOf(data.getInt());
        // The modulus and private exponent are read at full length, and the primes, CRT exponents
        // and coefficient at half length, e.g. 256 and 128 bytes for a 2048-bit key.
        BigInteger modulus = readBigInteger(data, usefulBitLength);
        BigInteger prime1 = readBigInteger(data, usefulBitLength / 2);
        BigInteger prime2 = readBigInteger(data, usefulBitLength / 2);
        BigInteger exponent1 = readBigInteger(data, usefulBitLength / 2);
        BigInteger exponent2 = readBigInteger(data, usefulBitLength / 2);
        BigInteger coefficient = readBigInteger(data, usefulBitLength / 2);
        BigInteger privateExponent = readBigInteger(data, usefulBitLength);

        RSAPrivateCrtKeySpec rsaPrivateCrtKeySpec = new RSAPrivateCrtKeySpec(
                modulus,
                publicExponent,
                privateExponent,
                prime1,
                prime2,
                exponent1,
                exponent2,
                coefficient
        );
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(rsaPrivateCrtKeySpec);
        } catch (Exception e) {
            throw new CertificateSourceException(e);
        }
    }

    // reads a little-endian unsigned integer of the given byte length
    private BigInteger readBigInteger(ByteBuffer buffer, int length) {
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        StringBuilder sb = new StringBuilder();
        // Bytes are appended in reverse as two-digit hex, so 01 02 becomes 0x0201, which is 513.
        for (int i = bytes.length - 1; i >= 0; i--) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return new BigInteger(sb.toString(), 16);
    }

    public void decrypt(String password) throws CertificateSourceException, PasswordException {
        try {
            // Without a salt there is nothing to decrypt, and the password is not checked.
            if (salt == null) {
                return;
            }
            // The RC4 key is the first 16 bytes of SHA-1 over the salt followed by the UTF-8
            // password.
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(salt);
            md.update(password.getBytes(StandardCharsets.UTF_8));
            byte[] result = md.digest();

            Cipher cipher = Cipher.getInstance("RC4");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(result, 0, 16, "RC4"));
            byte[] decryptedData = cipher.update(encryptedData);
            // A correct key yields the RSA2 magic. Success stores the plaintext and clears keyType
            // and salt, so isEncrypted turns false and a second decrypt returns at once.
            if (hasRsa2Magic(decryptedData)) {
                this.encryptedData = decryptedData;
                this.keyType = 0;
                this.salt = null;
                return;
            }
            // The second try keeps only the first 5 digest bytes and zeroes the rest of the
            // 16-byte key; init resets the cipher, so the same ciphertext is decrypted afresh.
            Arrays.fill(result, 5, result.length, (byte) 0);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(result, 0, 16, "RC4"));
            decryptedData = cipher.update(encryptedData);
            if (hasRsa2Magic(decryptedData)) {
                this.encryptedData = decryptedData;
                this.keyType = 0;
                this.salt = null;
                return;
            }
            // Neither key produced the magic, so the stored data stays encrypted.
            throw new PasswordException("Password seems to be wrong.");
        } catch (InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException e) {
            throw new CertificateSourceException(e);
        }
    }

    private static boolean hasRsa2Magic(byte[] decryptedData) {
        // Check magic header RSA2 = 0x52534132
        return (decryptedData[0] == 0x52 && decryptedData[1] == 0x53 &&
                decryptedData[2] == 0x41 && decryptedData[3] == 0x32);
    }
}
