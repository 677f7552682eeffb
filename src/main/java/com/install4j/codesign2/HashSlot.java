/*
 * Holds one slot index and the digest of its data. The digest is computed on construction, or set
 * later through setDigest when the data is null. Equality and hashing use the index alone, and
 * ordering is descending by index. A TreeSet of slots therefore drops a second slot with the same
 * index and iterates from the highest index first.
 */
package com.install4j.codesign2;

import com.install4j.certificate.DigestAlgorithm;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.jetbrains.annotations.NotNull;

class HashSlot implements Comparable {
    private int index;
    private byte[] digest;

    HashSlot(int index, DigestAlgorithm digestAlgorithm, ByteBuffer data) {
        this.index = index;
        if (data != null) {
            digest = computeDigest(digestAlgorithm, data);
        }
    }

    private static byte[] computeDigest(DigestAlgorithm digestAlgorithm, ByteBuffer data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(digestAlgorithm.getJcaName());
            // update consumes the buffer from position to limit and advances the position, which
            // is what lets CodeDirectory hash successive pages.
            messageDigest.update(data);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return new byte[digestAlgorithm.getLengthBytes()];
        }
    }

    public int getIndex() {
        return index;
    }

    public byte[] getDigest() {
        return digest;
    }

    public HashSlot setDigest(byte[] digest) {
        this.digest = digest;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HashSlot hashSlot = (HashSlot) o;

        if (index != hashSlot.index) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return index;
    }

    public int compareIndex(@NotNull HashSlot o) {
        // The reversed subtraction gives descending order, so index 5 sorts before index 2.
        return o.index - this.index;
    }

    @Override
    public int compareTo(@NotNull Object o) {
        return compareIndex((HashSlot) o);
    }
}
