/*
 * Implements IFs on top of one IpuMinioClient, turning each bucket or object call into a MinIO
 * request. Each request takes the bucket name and region from the given BucketEntity and uses
 * minioLabel as the object key. Deleting a bucket or a file first checks the caller's token
 * against the DeleteToken of the DfsEntity that IpuDfsFactory resolves from the bucket's dfs name.
 * Listing, presigned URL and upload methods clamp or pass through their arguments, and the client
 * is the only instance field.
 */
package com.ai.ipu.dfs.s3.minio;

import com.ai.ipu.basic.doc.NonJavaDoc;
import com.ai.ipu.basic.file.FileUtil;
import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.basic.string.StringUtil;
import com.ai.ipu.basic.util.IpuException;
import com.ai.ipu.dfs.s3.IFs;
import com.ai.ipu.dfs.s3.IpuDfsFactory;
import com.ai.ipu.dfs.s3.entity.BucketEntity;
import com.ai.ipu.dfs.s3.entity.DfsEntity;
import com.ai.ipu.dfs.s3.util.IpuDfsConstant;
import com.google.common.base.Objects;

import io.minio.BucketExistsArgs;
import io.minio.GetObjectArgs;
import io.minio.GetPresignedObjectUrlArgs;
import io.minio.IpuMinioClient;
import io.minio.ListObjectsArgs;
import io.minio.MakeBucketArgs;
import io.minio.PutObjectArgs;
import io.minio.RemoveBucketArgs;
import io.minio.RemoveObjectArgs;
import io.minio.RemoveObjectsArgs;
import io.minio.Result;
import io.minio.http.Method;
import io.minio.messages.Bucket;
import io.minio.messages.DeleteError;
import io.minio.messages.DeleteObject;
import io.minio.messages.Item;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * MinIO的操作类
 *
 */
@NonJavaDoc
public class MinIOFs implements IFs {

	private final static transient ILogger log = IpuLoggerFactory.createLogger(MinIOFs.class);
	
	private IpuMinioClient client;

	public MinIOFs(IpuMinioClient client) {
		this.client = client;
	}

	@Override
	public boolean createBucket(BucketEntity bucket) throws Exception {
		// Creation is skipped for an existing bucket, and the final existence check makes the
		// result true in both cases.
		if (!isBucketExist(bucket)) {
			client.makeBucket(MakeBucketArgs.builder().bucket(bucket.getBucketName())
					.region(bucket.getRegionName()).build());
		}
		return isBucketExist(bucket);
	}

	@Override
	public boolean deleteBucket(BucketEntity bucket, String deleteToken) throws Exception {
		DfsEntity dfsEntity = IpuDfsFactory.getDfsEntity(bucket.getDfsName());
		// Both tokens must be non-empty and equal; a null or empty token, or no DeleteToken
		// configured, throws IpuException.
		if (!StringUtil.isEmpty(deleteToken) && !StringUtil.isEmpty(dfsEntity.getDeleteToken())
				&& Objects.equal(deleteToken, dfsEntity.getDeleteToken())) {

			// The bucket is emptied first because S3 refuses to remove a bucket that still holds
			// objects.
			deleteFiles(bucket);
			client.removeBucket(RemoveBucketArgs.builder().bucket(bucket.getBucketName())
					.region(bucket.getRegionName()).build());
			return !isBucketExist(bucket);
		} else {
			throw new IpuException("无删除权限");
		}
	}

	private void deleteFiles(BucketEntity bucket) throws Exception {
		// Recursive listing yields objects under every prefix, so nested keys are collected for
		// deletion too.
		Iterable<Result<Item>> files = client.listObjects(
				ListObjectsArgs.builder().bucket(bucket.getBucketName()).recursive(true).build());
		Iterator<Result<Item>> iterator = files.iterator();
		List<DeleteObject> objects = new LinkedList<>();
		if (iterator != null) {
			while (iterator.hasNext()) {
				objects.add(new DeleteObject(iterator.next().get().objectName()));
			}
		}

		Iterable<Result<DeleteError>> results = client.removeObjects(
				RemoveObjectsArgs.builder().bucket(bucket.getBucketName()).objects(objects).build());
		// Each yielded result is an object that could not be removed; such failures are only
		// logged and do not stop deleteBucket.
		for (Result<DeleteError> result : results) {
			DeleteError error = result.get();
			log.error("Error in deleting object " + error.objectName() + "; " + error.message());
		}
	}

	@Override
	public boolean deleteFile(BucketEntity bucket, String minioLabel, String deleteToken)
			throws Exception {
		DfsEntity dfsEntity = IpuDfsFactory.getDfsEntity(bucket.getDfsName());
		if (!StringUtil.isEmpty(deleteToken) && !StringUtil.isEmpty(dfsEntity.getDeleteToken())
				&& Objects.equal(deleteToken, dfsEntity.getDeleteToken())) {

			// Uses the same token rule as deleteBucket, and true is returned once removal returns
			// without throwing.
			client.removeObject(RemoveObjectArgs.builder().bucket(bucket.getBucketName())
					.object(minioLabel).region(bucket.getRegionName()).build());
			return true;
		} else {
			throw new IpuException("无删除权限");
		}
	}

	@Override
	public InputStream downloadFile(BucketEntity bucket, String minioLabel) throws Exception {
		// The caller owns the returned stream and must close it.
		return client.getObject(GetObjectArgs.builder().bucket(bucket.getBucketName())
				.region(bucket.getRegionName()).object(minioLabel).build());
	}

	@Override
	public boolean downloadFile(BucketEntity bucket, String minioLabel, String localFile)
			throws Exception {
		InputStream stream = downloadFile(bucket, minioLabel);
		FileUtil.writeFile(stream, localFile);
		return true;
	}

	@Override
	public List<Bucket> getAllBuckets(BucketEntity bucket) throws Exception {
		// The bucket argument is not used; the buckets visible to the client's credentials are
		// listed.
		return client.listBuckets();
	}

	@Override
	public List<Item> getAllByPrefix(BucketEntity bucket, String prefix, int maxNum,
			boolean recursive) throws Exception {
		List<Item> objectList = new ArrayList<Item>();
		int max;
		// Out-of-range limits fall back to DEFAULT_MAX_NUM, e.g. maxNum 0 or a negative value
		// gives DEFAULT_MAX_NUM, while 5 stays 5.
		if (maxNum < 1 || maxNum > IpuDfsConstant.DEFAULT_MAX_NUM) {
			max = IpuDfsConstant.DEFAULT_MAX_NUM;
		} else {
			max = maxNum;
		}
		Iterable<Result<Item>> results;

		// An empty prefix lists from the bucket root instead of passing an empty prefix.
		if (StringUtil.isEmpty(prefix)) {
			results = client.listObjects(ListObjectsArgs.builder().bucket(bucket.getBucketName())
					.recursive(recursive).maxKeys(max).build());
		} else {
			results = client.listObjects(ListObjectsArgs.builder().bucket(bucket.getBucketName())
					.prefix(prefix).recursive(recursive).maxKeys(max).build());
		}

		if (results != null) {
			Iterator<Result<Item>> iterator = results.iterator();
			if (iterator != null) {
				// maxKeys only sizes each page of the listing, so the count is kept here.
				while (iterator.hasNext() && objectList.size() < max) {
					objectList.add(iterator.next().get());
				}
			}
		}
		return objectList;
	}

	@Override
	public String getDownloadUrl(BucketEntity bucket, Method method, String minioLabel,
			int expireSeconds) throws Exception {
		int expire = expireSeconds;
		// An out-of-range expiry uses the maximum, not the minimum, e.g. 0 seconds becomes
		// DEFAULT_MAX_EXPIRE_TIMEOUT_SECONDS.
		if (expireSeconds < IpuDfsConstant.DEFAULT_MIN_EXPIRE_TIMEOUT_SECONDS
				|| expireSeconds > IpuDfsConstant.DEFAULT_MAX_EXPIRE_TIMEOUT_SECONDS) {
			expire = IpuDfsConstant.DEFAULT_MAX_EXPIRE_TIMEOUT_SECONDS;
		}
		return client.getPresignedObjectUrl(GetPresignedObjectUrlArgs.builder()
				.bucket(bucket.getBucketName()).region(bucket.getRegionName()).method(method)
				.object(minioLabel).expiry(expire).build());
	}

	@Override
	public boolean isBucketExist(BucketEntity bucket) throws Exception {
		return client.bucketExists(
				BucketExistsArgs.builder().bucket(bucket.getBucketName()).region(bucket.getRegionName()).build());
	}

	@Override
	public boolean uploadFile(BucketEntity bucket, InputStream inputStream, long length,
			String minioLabel, String contentType) throws Exception {
		// Part size -1 lets the client choose parts from the given length, and the caller's stream
		// is not closed here.
		client.putObject(PutObjectArgs.builder().bucket(bucket.getBucketName())
				.region(bucket.getRegionName()).object(minioLabel)
				.stream(inputStream, length, -1).contentType(contentType).build());
		return true;
	}

	@Override
	public boolean uploadFile(BucketEntity bucket, String localFile, String minioLabel,
			String contentType) throws Exception {
		InputStream input = null;
		try {
			// The file length is read as the object size; a missing file fails in FileInputStream
			// before any request is sent, and finally closes the stream even if putObject throws.
			File file = new File(localFile);
			input = new FileInputStream(file);
			client.putObject(PutObjectArgs.builder().bucket(bucket.getBucketName())
					.region(bucket.getRegionName()).object(minioLabel)
					.stream(input, file.length(), -1).contentType(contentType).build());
		} finally {
			if (input != null) {
				input.close();
			}
		}

		return true;
	}

}
