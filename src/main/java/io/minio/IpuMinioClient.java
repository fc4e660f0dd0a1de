/*
 * Wraps one MinioClient and forwards each call to it unchanged, exposing only the operations
 * listed here. The constructor is private, so an instance comes only from builder(): the caller
 * sets endpoint, region and credentials, and build() then creates the MinioClient and wraps it.
 */
package io.minio;

import io.minio.messages.Bucket;
import io.minio.messages.DeleteError;
import io.minio.messages.Item;

import java.util.List;

/**
 * 
 * 类说明 MinioClient的薄封装：持有MinioClient.builder()建成的客户端，只转交MinIOFs所用的调用
 * 
 */
public class IpuMinioClient {

	/**
	 * Final, so every call on this wrapper, including the effect of ignoreCertCheck, goes through
	 * the same underlying client.
	 */
	private final MinioClient client;

	private IpuMinioClient(MinioClient client) {
		this.client = client;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {

		private final MinioClient.Builder builder = MinioClient.builder();

		public Builder endpoint(String endpoint) {
			builder.endpoint(endpoint);
			return this;
		}

		public Builder region(String region) {
			builder.region(region);
			return this;
		}

		public Builder credentials(String accessKey, String secretKey) {
			builder.credentials(accessKey, secretKey);
			return this;
		}

		public IpuMinioClient build() {
			return new IpuMinioClient(builder.build());
		}
	}

	/**
	 * 不校验服务端证书
	 */
	public void ignoreCertCheck() throws Exception {
		client.ignoreCertCheck();
	}

	public boolean bucketExists(BucketExistsArgs args) throws Exception {
		return client.bucketExists(args);
	}

	public void makeBucket(MakeBucketArgs args) throws Exception {
		client.makeBucket(args);
	}

	public void removeBucket(RemoveBucketArgs args) throws Exception {
		client.removeBucket(args);
	}

	public List<Bucket> listBuckets() throws Exception {
		return client.listBuckets();
	}

	/**
	 * This call is lazy in the MinIO client: pages are fetched while the result is iterated, and a
	 * failure shows up when Result.get() is called, not here.
	 */
	public Iterable<Result<Item>> listObjects(ListObjectsArgs args) {
		return client.listObjects(args);
	}

	/**
	 * Also lazy: objects are removed only as the returned iterable is iterated, and each Result
	 * holds an error for an object that could not be removed.
	 */
	public Iterable<Result<DeleteError>> removeObjects(RemoveObjectsArgs args) {
		return client.removeObjects(args);
	}

	public void removeObject(RemoveObjectArgs args) throws Exception {
		client.removeObject(args);
	}

	/**
	 * The response is an open stream over the object body, and the caller must close it.
	 */
	public GetObjectResponse getObject(GetObjectArgs args) throws Exception {
		return client.getObject(args);
	}

	public ObjectWriteResponse putObject(PutObjectArgs args) throws Exception {
		return client.putObject(args);
	}

	public String getPresignedObjectUrl(GetPresignedObjectUrlArgs args) throws Exception {
		return client.getPresignedObjectUrl(args);
	}
}
