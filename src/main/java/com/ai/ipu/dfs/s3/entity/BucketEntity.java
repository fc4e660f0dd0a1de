/*
 * Mutable holder for a bucket's name, its region and dfsName, the storage configuration it belongs
 * to; every field starts null and is stored as given.
 */
package com.ai.ipu.dfs.s3.entity;

/**
 * 
 * 类说明 桶：桶名、区域和所用存储配置的名称
 * 
 */
public class BucketEntity {

	private String bucketName;

	private String regionName;

	private String dfsName;

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getDfsName() {
		return dfsName;
	}

	public void setDfsName(String dfsName) {
		this.dfsName = dfsName;
	}
}
