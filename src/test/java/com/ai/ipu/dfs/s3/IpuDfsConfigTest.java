/*
 * Checks configuration lookups against the test configuration. Attributes read back as plain text,
 * and a missing attribute yields the supplied default. A type is read per name and is null for an
 * unknown name, and an unknown name resolves to the default entity.
 */
package com.ai.ipu.dfs.s3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ai.ipu.dfs.s3.conf.IpuDfsConfig;

import org.junit.Test;

/**
 * Reads src/test/resources/ipu-s3.xml as a caller of the library does.
 */
public class IpuDfsConfigTest {

	@Test
	public void readsDecryptedAttributesAndType() throws Exception {
		assertEquals("ipu-access", IpuDfsConfig.getFsAttr("default", "AccessKey"));
		assertEquals("ipu-delete-token", IpuDfsConfig.getFsAttr("default", "DeleteToken"));
		assertEquals("none", IpuDfsConfig.getFsDefaultAttr("secure", "DeleteToken", "none"));
		assertEquals("minio", IpuDfsConfig.getFsType("secure"));
		assertNull(IpuDfsConfig.getFsType("unknown"));
	}

	@Test
	public void unknownNameFallsBackToDefault() throws Exception {
		assertEquals("https://127.0.0.1:19443", IpuDfsFactory.getDfsEntity("secure").getDfsUrl());
		// This uses assertSame, not assertEquals, because the unknown name must get the very
		// object held for default.
		assertSame(IpuDfsFactory.getDfsEntity("default"), IpuDfsFactory.getDfsEntity("unknown"));
	}
}
