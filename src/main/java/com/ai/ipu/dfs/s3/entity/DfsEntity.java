/*
 * Mutable settings for one named storage configuration: endpoint URL, access and secret keys,
 * region, delete token and the insecure flag. Instances are shared, because
 * IpuDfsFactory.getDfsEntity returns the very same object for default and for an unconfigured
 * name, so calling a setter on it changes what every holder of that object sees.
 */
package com.ai.ipu.dfs.s3.entity;

/**
 * 
 * 类说明 一个名称的存储配置
 * 
 */
public class DfsEntity {

	private String dfsName;

	private String dfsType;

	private String accessKey;

	private String secretKey;

	private String dfsUrl;

	private String regionName;

	private String version;

	private String deleteToken;

	/**
	 * This is a primitive, so it stays false until setInsecure(true) is called.
	 */
	private boolean insecure;

	public void setDfsName(String dfsName) {
		this.dfsName = dfsName;
	}

	public void setDfsType(String dfsType) {
		this.dfsType = dfsType;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getDfsUrl() {
		return dfsUrl;
	}

	public void setDfsUrl(String dfsUrl) {
		this.dfsUrl = dfsUrl;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDeleteToken() {
		return deleteToken;
	}

	public void setDeleteToken(String deleteToken) {
		this.deleteToken = deleteToken;
	}

	public boolean isInsecure() {
		return insecure;
	}

	public void setInsecure(boolean insecure) {
		this.insecure = insecure;
	}
}
