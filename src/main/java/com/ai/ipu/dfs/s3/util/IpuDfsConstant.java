/*
 * Collects string key names and numeric defaults as compile-time constants, with nested interfaces
 * grouping attribute key names and configuration source names.
 */
package com.ai.ipu.dfs.s3.util;

import com.ai.ipu.basic.doc.NonJavaDoc;

@NonJavaDoc
public class IpuDfsConstant {
    public static final String DFS_NAME = "fs_name";

    public static final String DFS_TYPE = "fs_type";

    public static final String DFS_ATTR = "fs_attr";

    public static final int DEFAULT_MAX_NUM = 100;

    /**
     * 86400 seconds is 24 hours; the 30-second constant below is the matching lower value.
     */
    public static final int DEFAULT_MAX_EXPIRE_TIMEOUT_SECONDS = 86400;

    public static final int DEFAULT_MIN_EXPIRE_TIMEOUT_SECONDS = 30;


    /**
     * Interface fields are implicitly public static final, so these are constants too.
     */
    @NonJavaDoc
    public interface DfsAttr {
        String ACCESS_KEY = "AccessKey";

        String URL = "DfsUrl";

        String SECRET_KEY = "SecretKey";

        String REGION_NAME = "RegionName";

        String VERSION = "version";

        String DELETE_TOKEN = "DeleteToken";

        String INSECURE = "Insecure";
    }

    @NonJavaDoc
    public interface ConfigSource {
        String NACOS = "nacos";

        String ZK = "zk";

        String FILE = "file";
    }
}
