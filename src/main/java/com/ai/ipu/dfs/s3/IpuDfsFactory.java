/*
 * Turns the entries read by IpuDfsConfig into DfsEntity objects once, when the class loads, and
 * hands out MinIOFs clients built from them. getFsClient resolves a name through getDfsEntity,
 * builds an IpuMinioClient from that entry's endpoint, region and keys, and caches the wrapped
 * client in a per-thread map, so each thread builds its own client for each name. isInsecure
 * reports the Insecure flag of the last client built on the calling thread, and false if none has
 * been built there.
 */
package com.ai.ipu.dfs.s3;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.basic.util.IpuException;
import com.ai.ipu.dfs.s3.conf.IpuDfsConfig;
import com.ai.ipu.dfs.s3.entity.DfsEntity;
import com.ai.ipu.dfs.s3.minio.MinIOFs;

import io.minio.IpuMinioClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类说明 文件存储客户端工厂，按配置名称创建并缓存（按线程）MinIO客户端
 * 
 */
public abstract class IpuDfsFactory {

	private final static transient ILogger LOGGER = IpuLoggerFactory
			.createLogger(IpuDfsFactory.class);

	/**
	 * 默认配置名称
	 */
	private final static String DEFAULT_DFS_NAME = "default";

	/**
	 * Keyed by fs name and filled only by the static block below.
	 */
	private final static Map<String, DfsEntity> dfsMap = new HashMap<String, DfsEntity>();

	private ThreadLocal<Map<String, String>> threadVersions = new ThreadLocal<Map<String, String>>() {
		@Override
		protected Map<String, String> initialValue() {
			return new HashMap<String, String>();
		}
	};

	private final static ThreadLocal<Boolean> insecures = new ThreadLocal<Boolean>() {
		@Override
		protected Boolean initialValue() {
			return false;
		}
	};

	static {
		// A parse failure is logged rather than rethrown, so the class still loads and dfsMap
		// keeps the entries added before the error.
		try {
			Map<String, Map<String, Object>> conf = IpuDfsConfig.getFsEntity();
			conf.entrySet().forEach(entry -> {
				String fsName = entry.getKey();
				Map<String,Object> fs = entry.getValue();
				DfsEntity dfsEntity = new DfsEntity();
				dfsEntity.setDfsName(fsName);
				dfsEntity.setDfsType((String)fs.get("fs_type"));
				Map<String, Object> attrs = (Map<String, Object>)fs.get("fs_attr");
				dfsEntity.setAccessKey((String)attrs.get("AccessKey"));
				dfsEntity.setSecretKey((String)attrs.get("SecretKey"));
				dfsEntity.setDfsUrl((String)attrs.get("DfsUrl"));
				dfsEntity.setRegionName((String)attrs.get("RegionName"));
				dfsEntity.setVersion((String)attrs.get("version"));
				dfsEntity.setDeleteToken((String)attrs.get("DeleteToken"));
				// Insecure is read as a string and parsed, so a missing key gives false, and so
				// does any text other than true in any letter case.
				dfsEntity.setInsecure(Boolean.valueOf((String)attrs.getOrDefault("Insecure", "false")));
				dfsMap.put(fsName, dfsEntity);
			 });
		} catch (Exception e) {
			LOGGER.error("解析ipu-s3.xml错误，请检查文件内容和字符集", e);
		}
	}

	private static final ThreadLocal<Map<String, IFs>> clientsMap = new ThreadLocal<Map<String, IFs>>() {
		@Override
		protected Map<String, IFs> initialValue() {
			return new HashMap<String, IFs>();
		}
	};

	public static IFs getFsClient(String dfsName) throws Exception {
		// The map belongs to the calling thread, and the client is stored under the requested name
		// even when getDfsEntity fell back to the default entry.
		if (!clientsMap.get().containsKey(dfsName)) {
			synchronized (IpuDfsFactory.class) {
				if (!clientsMap.get().containsKey(dfsName)) {
					DfsEntity dfsConf = getDfsEntity(dfsName);
					if (dfsConf != null) {
						IpuMinioClient client = IpuMinioClient.builder()
						        .endpoint(dfsConf.getDfsUrl())
						        .region(dfsConf.getRegionName())
						        .credentials(dfsConf.getAccessKey(), dfsConf.getSecretKey())
						        .build();
						if (dfsConf.isInsecure()) {
							client.ignoreCertCheck();
						}
						insecures.set(dfsConf.isInsecure());
						clientsMap.get().put(dfsName, new MinIOFs(client));
					} else {
						// Reached when the name is unknown and no default entry exists; the method
						// then returns null.
						LOGGER.error("找不到minio配置，无法创建minio句柄");
					}
				}
			}
		}
		return clientsMap.get().get(dfsName);
	}

	public static DfsEntity getDfsEntity(String dfsName) throws Exception {
		// An unknown name falls back to the default entry, e.g. "archive" with no such entry
		// returns the "default" entry, or null if that is missing too; only a missing "default"
		// itself throws.
		if (!dfsMap.containsKey(dfsName)) {
			if (!DEFAULT_DFS_NAME.equals(dfsName)) {
				return dfsMap.get(DEFAULT_DFS_NAME);
			} else {
				LOGGER.error("没有在ipu-s3.xml里找到缺省配置");
				throw new IpuException("没有在ipu-s3.xml里找到缺省配置");
			}
		}
		return dfsMap.get(dfsName);
	}

	public static boolean isInsecure() {
		return insecures.get();
	}
}
