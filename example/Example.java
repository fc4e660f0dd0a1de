import com.ai.ipu.dfs.s3.IFs;
import com.ai.ipu.dfs.s3.IpuDfsFactory;
import com.ai.ipu.dfs.s3.conf.IpuDfsConfig;
import com.ai.ipu.dfs.s3.entity.BucketEntity;

import io.minio.http.Method;
import io.minio.messages.Item;

import java.io.File;

/**
 * The library's example, run as the README says: example/ipu-s3.xml on the classpath, the
 * stand-in server started. Stores the local file named on the command line and removes it again.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		File file = new File(args[0]);
		IFs fs = IpuDfsFactory.getFsClient("default");
		BucketEntity bucket = new BucketEntity();
		bucket.setBucketName("example");
		bucket.setDfsName("default");

		System.out.println("bucket created: " + fs.createBucket(bucket));
		fs.uploadFile(bucket, file.getPath(), file.getName(), "application/octet-stream");
		for (Item item : fs.getAllByPrefix(bucket, null, 100, true)) {
			System.out.println("listed: " + item.objectName() + ", " + item.size() + " bytes");
		}
		System.out.println("presigned URL: " + fs.getDownloadUrl(bucket, Method.GET, file.getName(), 600));

		File copy = File.createTempFile("example", ".download");
		copy.deleteOnExit();
		fs.downloadFile(bucket, file.getName(), copy.getPath());
		System.out.println("downloaded: " + copy.length() + " bytes");

		String deleteToken = IpuDfsConfig.getFsAttr("default", "DeleteToken");
		System.out.println("file deleted: " + fs.deleteFile(bucket, file.getName(), deleteToken));
		System.out.println("bucket deleted: " + fs.deleteBucket(bucket, deleteToken));
		// The MinIO client's HTTP threads would keep the JVM alive for another minute.
		System.exit(0);
	}
}
