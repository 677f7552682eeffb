/*
 * Adds macOS code signatures to Mach-O executables, or produces signature data without changing
 * the file. sign() either signs the whole file in place or signs each segment from MachOReader.
 * Both routes go through buildSignedBuffer, which appends a blob collection (code directory,
 * requirements, optional entitlements, optional CMS signature) and patches the headers to point at
 * it. buildSignature and buildCodeDirectoryMap build the same blobs from precomputed hashes or
 * from the file bytes, the latter feeding writeResourceFork. Every build reads identifier,
 * infoPlist, resourceDir and entitlements at the moment it runs, so the setters must be called
 * first.
 */
package com.install4j.codesign;

import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.Pkcs12CertificateSource;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.RetryPolicy;
import com.install4j.certificate.codesign.macho.DataRange;
import com.install4j.certificate.codesign.macho.LoadCommand;
import com.install4j.certificate.codesign.macho.MachOBuffer;
import com.install4j.certificate.codesign.macho.MachOReader;
import com.install4j.codesign2.BlobType;
import com.install4j.codesign2.CodeDirectory;
import com.install4j.codesign2.HeaderedBlob;
import com.install4j.codesign2.RawBlob;
import com.install4j.codesign2.SignatureBlob;
import com.install4j.codesign2.SuperBlob;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.Nullable;

import com.ejt.framework.io.StreamCopier;

public class MacCodeSigner {

  // Precompiled code requirements set
  private static byte[] requirements = new byte[]{-6, -34, 12, 1, 0, 0, 0, 36, 0, 0, 0, 1, 0, 0, 0, 3, 0, 0, 0, 20, -6, -34, 12, 0, 0, 0, 0, 16, 0, 0, 0, 1, 0, 0, 0, 1};

  private final DigestAlgorithm options;
  @Nullable
  private final CmsSigner signer;

  private ByteBuffer infoPlist;
  private ByteBuffer resourceDir;
  private HeaderedBlob entitlements;
  private String identifier;

  public MacCodeSigner(@Nullable Pkcs12CertificateSource keyLoader, File certFile, DigestAlgorithm encOptions, DigestAlgorithm cmsOptions, RetryPolicy timestampSettings) throws CertificateSourceException {
    this.options = encOptions;
    if (keyLoader != null) {
      signer = new CmsSigner(keyLoader, certFile, cmsOptions, timestampSettings);
    } else {
      signer = null;
    }
  }

  public void sign(File exeFile) throws IOException, CertificateSourceException {
    MachOReader machOReader = new MachOReader(exeFile);
    if (!machOReader.hasCodeSignature()) {
      signInPlace(exeFile);
    } else {
      // One identifier is computed here and shared by every segment.
      String identifier = defaultIdentifier(exeFile);
      for (MachOReader.MachOSegment segment : machOReader.getSegments()) {
        segment.setData(buildSignedBuffer(segment.getData(), identifier));
      }
      machOReader.save();
    }
  }

  private void signInPlace(File exeFile) throws IOException, CertificateSourceException {
    String identifier = defaultIdentifier(exeFile);

    ByteBuffer byteBuffer = ByteBuffer.allocate((int) exeFile.length());
    RandomAccessFile raf = new RandomAccessFile(exeFile, "rw");
    FileChannel channel = raf.getChannel();
    try {
      // Reading leaves the position at the end, so it is reset before the buffer is parsed.
      StreamCopier.readFully(channel, byteBuffer);
      byteBuffer.position(0);

      ByteBuffer signedBuffer = buildSignedBuffer(byteBuffer, identifier);

      // The channel shares its position with the RandomAccessFile, so this seek makes the write
      // start at offset 0.
      raf.seek(0);
      signedBuffer.position(0);

      StreamCopier.writeFully(channel, signedBuffer);
      raf.setLength(signedBuffer.limit());

      channel.close();
    } finally {
      raf.close();
    }
  }

  private ByteBuffer buildSignedBuffer(ByteBuffer byteBuffer, String identifier) throws IOException, CertificateSourceException {
    MachOBuffer machOBuffer = new MachOBuffer(byteBuffer);
    int origFileLength = byteBuffer.limit();

    int hashStart = byteBuffer.limit();
    // Signature data starts at the old length rounded up to 8; for example, 10001 bytes gives
    // hashStart 10008.
    hashStart = (int) StreamCopier.roundUp(hashStart, 8);

    CodeDirectory codeDirectory = new CodeDirectory(identifier, 12, options);
    codeDirectory.setDataSize(hashStart);
    codeDirectory.addSlot(BlobType.REQUIERMENTS, ByteBuffer.wrap(requirements));
    if (entitlements != null) {
      codeDirectory.addSlot(BlobType.ENTITLEMENTS, ByteBuffer.wrap(entitlements.getBytes()));
    }
    if (infoPlist != null) {
      codeDirectory.addSlot(BlobType.INFO, (ByteBuffer) infoPlist.rewind());
    }
    if (resourceDir != null) {
      codeDirectory.addSlot(BlobType.RESOURCE_DIR, (ByteBuffer) resourceDir.rewind());
    }

    SuperBlob superBlob = new SuperBlob(-86111040);
    superBlob.addEntry(0, codeDirectory);
    superBlob.addEntry(BlobType.REQUIERMENTS.getCode(), new RawBlob(requirements));
    if (entitlements != null) {
      superBlob.addEntry(BlobType.ENTITLEMENTS.getCode(), entitlements);
    }

    SignatureBlob signatureBlob = null;
    int buffer = 0;
    if (signer != null) {
      // The blob reserves signer.getSize() bytes because superBlob.size() is measured below,
      // before the CMS bytes exist.
      signatureBlob = new SignatureBlob(signer.getSize());
      superBlob.addEntry(65536, signatureBlob);
    } else {
      codeDirectory.setFlags(2);
      // add some padding
      buffer = 1500;
    }

    // The size is rounded up to a multiple of 0x200; for example, a 3000-byte blob collection with
    // no padding needs 3072 bytes.
    int signatureSize = (int) StreamCopier.roundUp(superBlob.size() + buffer, 0x200);
    // This load command has type 29 and size 2 * 8 = 16 bytes, and records the offset hashStart
    // and length signatureSize of the signature area.
    machOBuffer.addLoadCommand(new LoadCommand(29, 2 * 8, new DataRange(hashStart, signatureSize)));
    machOBuffer.setFileSize(hashStart + signatureSize);
    // The segment grows by the bytes added past the old end; for example, 10008 + 3072 - 10001 =
    // 3079.
    machOBuffer.adjustSegmentSize(hashStart + signatureSize - origFileLength);
    // Paged data is set only after the header edits above, so the page hashes cover the new load
    // command and sizes. The limit stops hashing at hashStart.
    codeDirectory.setPagedData((ByteBuffer) machOBuffer.getBuffer().limit(hashStart));

    if (signatureBlob != null) {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      codeDirectory.write(new DataOutputStream(outputStream));
      byte[] dirBytes = outputStream.toByteArray();

      // The CMS signature covers the serialized code directory, so the directory must be complete
      // before this call.
      byte[] cmsBytes = signer.sign(dirBytes);
      signatureBlob.setSignature(cmsBytes);
    }

    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    superBlob.write(new DataOutputStream(outputStream));

    // The blob collection is written over the reserved area starting at hashStart.
    machOBuffer.seek(hashStart);
    machOBuffer.write(outputStream.toByteArray());

    return machOBuffer.getBuffer();
  }

  /**
   * Builds the blob collection from a data size and caller-supplied hashes without reading any
   * file. It uses the identifier field directly rather than defaultIdentifier, and it adds no
   * Info.plist or resource directory slots and no padding.
   */
  public byte[] buildSignature(long dataSize, byte[] dataHashes) throws IOException, CertificateSourceException {
    CodeDirectory codeDirectory = new CodeDirectory(identifier, 0, options);
    codeDirectory.setPrecomputedData(dataSize, dataHashes);
    codeDirectory.addSlot(BlobType.REQUIERMENTS, ByteBuffer.wrap(requirements));
    if (entitlements != null) {
      codeDirectory.addSlot(BlobType.ENTITLEMENTS, ByteBuffer.wrap(entitlements.getBytes()));
    }

    SuperBlob superBlob = new SuperBlob(-86111040);
    superBlob.addEntry(0, codeDirectory);
    superBlob.addEntry(BlobType.REQUIERMENTS.getCode(), new RawBlob(requirements));
    if (entitlements != null) {
      superBlob.addEntry(BlobType.ENTITLEMENTS.getCode(), entitlements);
    }

    if (signer != null) {
      SignatureBlob signatureBlob = new SignatureBlob(signer.getSize());
      superBlob.addEntry(65536, signatureBlob);

      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      codeDirectory.write(new DataOutputStream(outputStream));
      byte[] dirBytes = outputStream.toByteArray();

      byte[] cmsBytes = signer.sign(dirBytes);
      signatureBlob.setSignature(cmsBytes);
    } else {
      codeDirectory.setFlags(2);
    }

    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    superBlob.write(new DataOutputStream(outputStream));

    return outputStream.toByteArray();
  }

  public void writeResourceFork(File exeFile, boolean macosx) throws IOException, CertificateSourceException {
    Map<String, byte[]> resources = buildCodeDirectoryMap(exeFile);
    // The prefix goes between the directory and the name, so /dir/app becomes /dir/._app, or
    // /dir/__MACOSX//._app when macosx is true.
    String path = (macosx) ? AppleDoubleWriter.MACOSX_PREFIX : AppleDoubleWriter.APPLE_DOUBLE_PREFIX;
    File outputFile = new File(exeFile.getParentFile().getAbsolutePath() + path + exeFile.getName());
    //noinspection ResultOfMethodCallIgnored
    outputFile.getParentFile().mkdir();
    AppleDoubleWriter.write(outputFile, resources);
  }

  /**
   * Hashes the whole file as it stands, with no load command added, and signs the serialized
   * directory. The result maps com.apple.cs attribute names to blob bytes.
   */
  public Map<String, byte[]> buildCodeDirectoryMap(File exeFile) throws IOException, CertificateSourceException {
    String identifier = defaultIdentifier(exeFile);
    CodeDirectory codeDirectory = new CodeDirectory(identifier, 0, options);
    codeDirectory.setPagedData(StreamCopier.readToByteBuffer(exeFile));
    codeDirectory.addSlot(BlobType.REQUIERMENTS, ByteBuffer.wrap(requirements));
    if (entitlements != null) {
      codeDirectory.addSlot(BlobType.ENTITLEMENTS, ByteBuffer.wrap(entitlements.getBytes()));
    }
    if (signer == null) {
      codeDirectory.setFlags(2);
    }

    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    codeDirectory.write(new DataOutputStream(outputStream));
    byte[] dirBytes = outputStream.toByteArray();

    // A TreeMap keeps the keys sorted, so AppleDoubleWriter writes CodeDirectory,
    // CodeEntitlements, CodeRequirements and CodeSignature in that order.
    Map<String, byte[]> resources = new TreeMap<>();
    resources.put("com.apple.cs.CodeRequirements", requirements);
    resources.put("com.apple.cs.CodeDirectory", dirBytes);
    if (signer != null) {
      byte[] cmsBytes = signer.sign(dirBytes);
      resources.put("com.apple.cs.CodeSignature", cmsBytes);
    }
    if (entitlements != null) {
      resources.put("com.apple.cs.CodeEntitlements", entitlements.getBytes());
    }
    return resources;
  }

  /**
   * A non-blank explicit identifier is used when set. Otherwise the file name minus its last
   * extension is used, so archive.tar.gz gives archive.tar, and a name without a dot is used
   * whole.
   */
  private String defaultIdentifier(File exeFile) {
    if (identifier != null && identifier.trim().length() > 0) {
      return identifier;
    } else {
      String identifier = exeFile.getName();
      int dotIndex = identifier.lastIndexOf('.');
      if (dotIndex > -1) {
        identifier = identifier.substring(0, dotIndex);
      }
      return identifier;
    }
  }

  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  public void setInfoPlist(File infoPlistFile) throws IOException {
    // A null file clears the value. The buffers are rewound at each use, so one buffer serves
    // several signings.
    this.infoPlist = (infoPlistFile == null) ? null : StreamCopier.readToByteBuffer(infoPlistFile);
  }

  public void setResourceDir(File resourceFile) throws IOException {
    this.resourceDir = (resourceFile == null) ? null : StreamCopier.readToByteBuffer(resourceFile);
  }

  public void setEntitlements(File entitlements) throws IOException {
    // The entitlements are wrapped in a HeaderedBlob, then both hashed into a slot and embedded as
    // an entry of the blob collection.
    this.entitlements = new HeaderedBlob(StreamCopier.readBytes(entitlements));
  }
}
