/*
 * Starts an S3Proxy server in-process once for the class and drives each IFs operation through
 * clients from IpuDfsFactory, mostly the client for the default configuration. Every test creates
 * its own bucket under a distinct name, because all tests share one server and one client and
 * buckets outlive the test that made them. The helpers bucket, upload, read and names keep each
 * test down to the call under test and its assertions.
 */
package com.ai.ipu.dfs.s3.minio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.ipu.basic.util.IpuException;
import com.ai.ipu.dfs.s3.IFs;
import com.ai.ipu.dfs.s3.IpuDfsFactory;
import com.ai.ipu.dfs.s3.entity.BucketEntity;

import io.minio.http.Method;
import io.minio.messages.Item;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import javax.net.ssl.SSLException;

import org.gaul.s3proxy.Main;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each storage job through IpuDfsFactory.getFsClient, against S3Proxy, the stand-in for a MinIO
 * server, started here from stubs/s3proxy.properties.
 */
public class MinIOFsTest {

	private static final String TOKEN = "ipu-delete-token";

	private static IFs fs;

	@BeforeClass
	public static void startServer() throws Exception {
		// Set before the server starts, so that the logging set up during startup reads this file.
		System.setProperty("logback.configurationFile", "stubs/logback.xml");
		// Main returns once the server has started, leaving it running on its own threads for the
		// rest of the run.
		Main.main(new String[] { "--properties", "stubs/s3proxy.properties" });
		fs = IpuDfsFactory.getFsClient("default");
	}

	private static BucketEntity bucket(String name) throws Exception {
		BucketEntity bucket = new BucketEntity();
		bucket.setBucketName(name);
		bucket.setDfsName("default");
		assertTrue(fs.createBucket(bucket));
		return bucket;
	}

	private static void upload(BucketEntity bucket, String label, String text) throws Exception {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		fs.uploadFile(bucket, new ByteArrayInputStream(data), data.length, label, "text/plain");
	}

	/**
	 * Reads everything as UTF-8 and closes the stream, which for a download releases its
	 * connection.
	 */
	private static String read(InputStream stream) throws Exception {
		try (InputStream input = stream) {
			return new String(input.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static List<String> names(BucketEntity bucket, String prefix, int maxNum, boolean recursive)
			throws Exception {
		// Sorted so that the assertions do not depend on the order in which the server returns
		// keys.
		return fs.getAllByPrefix(bucket, prefix, maxNum, recursive).stream().map(Item::objectName)
				.sorted().collect(Collectors.toList());
	}

	@Test
	public void createBucket() throws Exception {
		BucketEntity bucket = bucket("create");
		assertTrue(fs.isBucketExist(bucket));
		// Creating a bucket that already exists still returns true.
		assertTrue(fs.createBucket(bucket));
		bucket.setBucketName("never-made");
		assertFalse(fs.isBucketExist(bucket));
	}

	@Test
	public void uploadAndDownload() throws Exception {
		BucketEntity bucket = bucket("files");
		upload(bucket, "stream.txt", "from a stream");
		File local = File.createTempFile("upload", ".txt");
		Files.write(local.toPath(), "from a file".getBytes(StandardCharsets.UTF_8));
		assertTrue(fs.uploadFile(bucket, local.getPath(), "dir/file.txt", "text/plain"));

		assertEquals("from a stream", read(fs.downloadFile(bucket, "stream.txt")));
		String back = local.getPath() + ".back";
		assertTrue(fs.downloadFile(bucket, "dir/file.txt", back));
		assertEquals("from a file", read(new FileInputStream(back)));
	}

	@Test
	public void listByPrefix() throws Exception {
		BucketEntity bucket = bucket("listing");
		upload(bucket, "a.txt", "a");
		upload(bucket, "dir/b.txt", "b");
		upload(bucket, "dir/sub/c.txt", "c");
		// maxNum 0 returns all three keys, so zero means no limit, and a null prefix covers the
		// whole bucket.
		assertEquals("[a.txt, dir/b.txt, dir/sub/c.txt]", names(bucket, null, 0, true).toString());
		assertEquals("[a.txt, dir/]", names(bucket, "", 10, false).toString());
		assertEquals("[dir/b.txt, dir/sub/c.txt]", names(bucket, "dir/", 10, true).toString());
		assertEquals("[dir/b.txt, dir/sub/]", names(bucket, "dir/", 10, false).toString());
		// maxNum 2 keeps a.txt and dir/b.txt, the first two keys in order, and drops
		// dir/sub/c.txt.
		assertEquals("[a.txt, dir/b.txt]", names(bucket, null, 2, true).toString());
	}

	@Test
	public void presignedUrlNeedsNoCredentials() throws Exception {
		BucketEntity bucket = bucket("shared");
		upload(bucket, "dir/a.txt", "shared text");
		String url = fs.getDownloadUrl(bucket, Method.GET, "dir/a.txt", 600);
		// Opened with plain java.net.URL and no credentials, so the signature must travel in the
		// URL itself.
		assertEquals("shared text", read(new URL(url).openStream()));
	}

	@Test
	public void listsAllBuckets() throws Exception {
		bucket("listed");
		// Called with null, so listing buckets does not need an entity; anyMatch is used because
		// buckets from other tests are listed too.
		assertTrue(fs.getAllBuckets(null).stream().anyMatch(b -> b.name().equals("listed")));
	}

	@Test
	public void deleteFileNeedsToken() throws Exception {
		BucketEntity bucket = bucket("delete-file");
		upload(bucket, "a.txt", "a");
		// A wrong, an empty and a null token must each throw IpuException, and reading the object
		// back after each attempt proves that nothing was deleted.
		for (String token : new String[] { "wrong", "", null }) {
			try {
				fs.deleteFile(bucket, "a.txt", token);
				fail("deleted with token " + token);
			} catch (IpuException e) {
				assertEquals("a", read(fs.downloadFile(bucket, "a.txt")));
			}
		}
		assertTrue(fs.deleteFile(bucket, "a.txt", TOKEN));
		assertTrue(names(bucket, null, 0, true).isEmpty());
	}

	@Test
	public void deleteBucketNeedsTokenAndEmptiesIt() throws Exception {
		BucketEntity bucket = bucket("delete-bucket");
		upload(bucket, "a.txt", "a");
		// A nested key checks that deleteBucket removes objects at every depth, since S3 removes
		// only an empty bucket.
		upload(bucket, "dir/sub/b.txt", "b");
		try {
			fs.deleteBucket(bucket, "wrong");
			fail("deleted with a wrong token");
		} catch (IpuException e) {
			assertTrue(fs.isBucketExist(bucket));
		}
		assertTrue(fs.deleteBucket(bucket, TOKEN));
		assertFalse(fs.isBucketExist(bucket));
	}

	@Test
	public void unconfiguredNameUsesDefault() throws Exception {
		BucketEntity bucket = new BucketEntity();
		bucket.setBucketName("fallback");
		bucket.setDfsName("unconfigured");
		// A name with no configuration falls back to default, so the bucket it creates is seen by
		// the default client.
		assertTrue(IpuDfsFactory.getFsClient("unconfigured").createBucket(bucket));
		bucket.setDfsName("default");
		assertTrue(fs.isBucketExist(bucket));
	}

	@Test
	public void insecureSkipsCertificateCheck() throws Exception {
		BucketEntity bucket = new BucketEntity();
		bucket.setBucketName("tls");
		IFs insecure = IpuDfsFactory.getFsClient("insecure");
		// isInsecure follows the most recent getFsClient call here: it is true after the insecure
		// client and false once the secure one is requested.
		assertTrue(IpuDfsFactory.isInsecure());
		assertTrue(insecure.createBucket(bucket));
		assertTrue(insecure.isBucketExist(bucket));
		try {
			// With checks on, the untrusted test certificate fails the handshake, and the
			// SSLException reaches the caller unwrapped.
			IpuDfsFactory.getFsClient("secure").isBucketExist(bucket);
			fail("an untrusted certificate was accepted");
		} catch (SSLException e) {
			assertFalse(IpuDfsFactory.isInsecure());
		}
	}
}
