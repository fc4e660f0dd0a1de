/*
 * Storage client contract. A BucketEntity names each bucket, and a key string, minioLabel, names
 * each object; the key may contain slashes, as in dir/file.txt. Upload and download each come in a
 * stream form and a local-file form, and both delete methods take a delete token in addition to
 * the bucket.
 */
package com.ai.ipu.dfs.s3;

import com.ai.ipu.dfs.s3.entity.BucketEntity;

import io.minio.http.Method;
import io.minio.messages.Bucket;
import io.minio.messages.Item;

import java.io.InputStream;
import java.util.List;

/**
 * 
 * 类说明 文件存储客户端接口
 * 
 */
public interface IFs {

	boolean createBucket(BucketEntity bucket) throws Exception;

	boolean deleteBucket(BucketEntity bucket, String deleteToken) throws Exception;

	boolean deleteFile(BucketEntity bucket, String minioLabel, String deleteToken) throws Exception;

	InputStream downloadFile(BucketEntity bucket, String minioLabel) throws Exception;

	boolean downloadFile(BucketEntity bucket, String minioLabel, String localFile) throws Exception;

	List<Bucket> getAllBuckets(BucketEntity bucket) throws Exception;

	List<Item> getAllByPrefix(BucketEntity bucket, String prefix, int maxNum, boolean recursive)
			throws Exception;

	/**
	 * expireSeconds sets how long the returned presigned URL stays valid; for example, 600 gives
	 * ten minutes.
	 */
	String getDownloadUrl(BucketEntity bucket, Method method, String minioLabel, int expireSeconds)
			throws Exception;

	boolean isBucketExist(BucketEntity bucket) throws Exception;

	boolean uploadFile(BucketEntity bucket, InputStream inputStream, long length, String minioLabel,
			String contentType) throws Exception;

	boolean uploadFile(BucketEntity bucket, String localFile, String minioLabel, String contentType)
			throws Exception;
}
