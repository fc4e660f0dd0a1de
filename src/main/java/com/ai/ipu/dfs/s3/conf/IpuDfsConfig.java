/*
 * Loads ipu-s3.xml from the classpath into one shared instance on the first getInstance call and
 * exposes it through static lookups. Each dfs node becomes an entry keyed by its fs_attr name. The
 * entry holds the node's type and a flat map of its config_attr name/value pairs, with AccessKey,
 * SecretKey and DeleteToken replaced by their DES-decrypted form. IpuDfsFactory reads the whole
 * map once through getFsEntity(), and the other static methods read single entries or attributes.
 */
package com.ai.ipu.dfs.s3.conf;

import com.ai.ipu.basic.cipher.DES;
import com.ai.ipu.basic.doc.NonJavaDoc;
import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.basic.string.StringUtil;
import com.ai.ipu.common.xml.Dom4jHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类说明 文件分布式存储配置，首次调用时懒加载
 * 
 */
@NonJavaDoc
public class IpuDfsConfig {

	private static final transient ILogger log = IpuLoggerFactory.createLogger(IpuDfsConfig.class);

	/**
	 * 配置文件名
	 */
	private static final String FS_CONFIG_FILE = "ipu-s3.xml";

	/**
	 * 根节点dfs
	 */
	private static final String ROOT_PATH = "dfs";

	/**
	 * 配置多节点fs
	 */
	private static final String CONFIG_PATH = "fs";

	/**
	 * 配置子节点fs_attr
	 */
	private static final String CONFIG_PATH_PART = "fs_attr";

	/**
	 * 配置子节点config_attr
	 */
	private static final String CONFIG_ATTR = "config_attr";

	/**
	 * 属性名
	 */
	private static final String ATTR_NAME = "name";

	/**
	 * 属性值
	 */
	private static final String ATTR_VALUE = "value";

	/**
	 * 类型属性名
	 */
	private static final String ATTR_TYPE = "type";

	/**
	 * Created lazily by getInstance; it stays null while construction fails, so a later call tries
	 * again.
	 */
	private static IpuDfsConfig config;

	/**
	 * 存储配置集合
	 */
	private Map<String, Map<String, Object>> dfsMap;

	/**
	 * 缺省的版本值
	 */
	private static final String DEFAULT_VERSION = "0.0";
	/**
	 * Maps each fs name to the name joined with its version, e.g. name default with no version
	 * attribute gives default0.0.
	 */
	private Map<String, String> versions = new HashMap<String, String>();
	private String configSource;

	/**
	 * 默认构造
	 * 
	 * @throws Exception
	 */
	private IpuDfsConfig() throws Exception {
		// The stream comes from the class loader, so the file must be on the classpath under
		// exactly this name.
		Dom4jHelper dh = new Dom4jHelper(
				this.getClass().getClassLoader().getResourceAsStream(FS_CONFIG_FILE));

		// 原始数据Map
		Map<String, ?> originData = dh.getAll();

		// 原始数据dfs存储xml
		List<Map<String, Object>> configs = (List<Map<String, Object>>) originData.get(ROOT_PATH);

		// 存储配置集合
		dfsMap = new HashMap<String, Map<String, Object>>();

		// 对存储配置节点进行解析
		for (Map<String, Object> config : configs) {
			Map<String, Object> fsMap = new HashMap<String, Object>();

			// config_attr属性集合
			Map<String, String> configAttr = new HashMap<String, String>();
			// fs_attr carries the node's name and type attributes, and fs holds its child entries.
			Map<String, String> fsAttrMap = (Map<String, String>) config.get(CONFIG_PATH_PART);

			List<Map<String, Object>> fsList = (List<Map<String, Object>>) config.get(CONFIG_PATH);
			// 对数据存储方式配置节点进行解析

			for (Map<String, Object> map : fsList) {
				// Only children with a config_attr contribute, and a repeated name overwrites the
				// earlier value.
				if (map.get(CONFIG_ATTR) != null) {
					Map<String, String> configValue = (Map<String, String>) map.get(CONFIG_ATTR);
					configAttr.put(configValue.get(ATTR_NAME), configValue.get(ATTR_VALUE));
				}
			}

			// A later dfs node with the same name replaces the earlier entry in both versions and
			// dfsMap.
			String fsName = fsAttrMap.get(ATTR_NAME);
			String version = configAttr.getOrDefault("version", DEFAULT_VERSION);
			versions.put(fsName, fsName + version);
			this.configSource = "file";

			String encryptAccessKey = configAttr.get("AccessKey");
			// Empty or absent values are left as they are and are not passed to decryption.
			if (!StringUtil.isEmpty(encryptAccessKey)) {
				configAttr.put("AccessKey", DES.decryptString(encryptAccessKey, null));
			}
			String encryptSecretKey = configAttr.get("SecretKey");
			if (!StringUtil.isEmpty(encryptSecretKey)) {
				configAttr.put("SecretKey", DES.decryptString(encryptSecretKey, null));
			}
			
			String encryptDeleteToken = configAttr.get("DeleteToken");
			if (!StringUtil.isEmpty(encryptDeleteToken)) {
				configAttr.put("DeleteToken", DES.decryptString(encryptDeleteToken, null));
			}

			// Each entry holds the fs node's type and the fs_attr map of decrypted config_attr values.
			fsMap.put("fs_type", fsAttrMap.get(ATTR_TYPE));
			fsMap.put("fs_attr", configAttr);
			dfsMap.put(fsName, fsMap);
		}

	}

	/**
	 * 单实例获取
	 * 
	 * @throws Exception
	 */
	protected static IpuDfsConfig getInstance() throws Exception {
		if (config == null) {
			config = new IpuDfsConfig();
		}
		return config;
	}

	/**
	 * 获取存储配置集合
	 * 
	 * @return 存储配置集合
	 */
	public Map<String, Map<String, Object>> getDFSMap() {
		return this.dfsMap;
	}

	// ******************************Static Methods*********************************

	/**
	 * 根据名称获取存储配置
	 * 
	 * @param fsName 存储名称
	 * @return 存储配置
	 * @throws Exception
	 */
	public static Map<String, Object> getFsEntity(String fsName) throws Exception {
		// Returns null for a name that is not configured.
		return getInstance().getDFSMap().get(fsName);
	}

	/**
	 * 根据存储名和属性名获取属性值
	 * 
	 * @param fsName   存储名
	 * @param attrName 属性名
	 * @return 属性值
	 * @throws Exception
	 */
	public static String getFsAttr(String fsName, String attrName) throws Exception {
		// The name must be configured, because the entry is dereferenced without a null check.
		Map<String, String> map = (Map<String, String>) getFsEntity(fsName).get("fs_attr");
		return map.get(attrName);
	}

	/**
	 * 获取存储配置集合
	 * 
	 * @return 存储配置集合
	 * @throws Exception
	 */
	public static Map<String, Map<String, Object>> getFsEntity() throws Exception {
		return getInstance().getDFSMap();
	}

	/**
	 * 获取存储属性 如果没有该属性，则返回默认值
	 * @param fsName 存储名
	 * @param attrName 属性名
	 * @param defaultValue 默认值
	 * @return 属性值或默认值
	 * @throws Exception
	 */
	public static String getFsDefaultAttr(String fsName, String attrName, String defaultValue)
			throws Exception {
		// The default applies only to a missing attribute, not to a missing fs name.
		String value = getFsAttr(fsName, attrName);
		return value == null ? defaultValue : value;
	}

	/**
	 * 根据fs名称获取存储类型
	 * 
	 * @param fsName 存储名
	 * @return 存储类型，找不到配置时为null
	 * @throws Exception
	 */
	public static String getFsType(String fsName) throws Exception {
		// Unlike getFsAttr, an unknown name gives null here instead of failing.
		Map<String, Object> fs = getInstance().getDFSMap().get(fsName);
		if (fs==null) {
			return null;
		}
		return (String) fs.get("fs_type");
	}
}
