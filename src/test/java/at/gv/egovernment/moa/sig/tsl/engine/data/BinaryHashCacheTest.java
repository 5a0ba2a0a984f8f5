/*
 * Tests the process-wide hash cache in three ordered steps that share one cache instance and one
 * temporary directory. Step 1 initializes the cache under tmp/cache, step 2 stores and reads a
 * certificate there, and step 3 creates temporary files below it. Steps 2 and 3 rely on the
 * directory that step 1 leaves set, so the order annotations must stay.
 */
package at.gv.egovernment.moa.sig.tsl.engine.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.gv.egovernment.moa.sig.tsl.exception.TslInitializationException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The cache is a process-wide singleton that is set up once, so the steps run in order.
 */
@TestMethodOrder(OrderAnnotation.class)
class BinaryHashCacheTest {

	/**
	 * Static, so the directory from step 1 still exists when steps 2 and 3 run.
	 */
	@TempDir
	static Path tmp;

	/**
	 * The same instance that all three steps act on.
	 */
	static final BinaryHashCache cache = BinaryHashCache.getInstance();

	/**
	 * Parent folders are created first because Files.createFile fails when the parent is missing.
	 */
	static Path createFile(Path file) throws Exception {
		Files.createDirectories(file.getParent());
		return Files.createFile(file);
	}

	@Test
	@Order(1)
	void initializeCleansUpOnceAndIsKept() throws Exception {
		Path regularFile = createFile(tmp.resolve("file"));
		// A path below a regular file can never be a directory, so initialization is expected to
		// fail.
		assertThrows(TslInitializationException.class, () -> cache.initialize(regularFile.resolve("cache").toString()));

		Path dir = tmp.resolve("cache");
		// Entries placed under subjectdn and tmp before initialization, to check that they are
		// cleared.
		Path cachedCert = createFile(dir.resolve("subjectdn/hash/cert"));
		Path tmpFile = createFile(dir.resolve("tmp/a.xml/a.xml"));
		cache.initialize(dir.toString());
		assertTrue(Files.isDirectory(dir.resolve("subjectdn")));
		assertTrue(Files.isDirectory(dir.resolve("tmp")));
		// The subjectdn and tmp folders are expected to be kept while everything inside them is
		// removed.
		assertFalse(Files.exists(cachedCert.getParent()));
		assertFalse(Files.exists(tmpFile.getParent()));

		createFile(cachedCert);
		// A second initialization with another path is expected to change nothing: the entry
		// recreated at 243 stays and the other directory is never created.
		cache.initialize(tmp.resolve("other").toString());
		assertTrue(Files.exists(cachedCert));
		assertFalse(Files.exists(tmp.resolve("other")));
	}

	@Test
	@Order(2)
	void cachedCertificateIsReadBack() throws Exception {
		byte[] der = TspProcessingContainterTest.der("/with-ski.pem");
		TspProcessingContainter tsp = TspProcessingContainterTest.load("/with-ski.pem");
		cache.addCertificateToCache(tsp.getCertSubDNHash(), tsp.getCertHash(), der);
		// A second add with the same keys and other bytes; the read below expects the first
		// content, so an existing entry is not replaced.
		cache.addCertificateToCache(tsp.getCertSubDNHash(), tsp.getCertHash(), new byte[] { 1 });

		// The lookup uses the raw 20-byte SHA-1 digest of the DER bytes, while the store used the
		// hex form returned by getCertHash.
		assertArrayEquals(der, cache.getCertificateFromCache(tsp.getCertSubDNHash(), TspProcessingContainterTest.sha1(der)));
		// A digest that matches no stored certificate is expected to give null.
		assertNull(cache.getCertificateFromCache(tsp.getCertSubDNHash(), new byte[20]));
	}

	@Test
	@Order(3)
	void temporaryFiles() throws Exception {
		File first = cache.createTemporaryFile();
		File second = cache.createTemporaryFile();
		// Unnamed temporary files get distinct paths in cache/tmp and are not created on disk.
		assertNotEquals(first, second);
		assertEquals(tmp.resolve("cache/tmp").toFile(), first.getParentFile());
		assertFalse(first.exists());

		// A named file goes into a subfolder of the same name, is created, and asking again for
		// that name returns the same file.
		File named = cache.createTemporaryFile("a.xml");
		assertEquals(tmp.resolve("cache/tmp/a.xml/a.xml").toFile(), named);
		assertTrue(named.isFile());
		assertEquals(named, cache.createTemporaryFile("a.xml"));
	}
}
