/*
 * Copies a whole stream into a file, replacing any file already there, and closes the stream
 * through try-with-resources even when the copy throws.
 */
package com.ai.ipu.basic.file;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * 
 * 类说明 文件工具
 * 
 */
public class FileUtil {

	/**
	 * 把整个流写入文件，已有的文件被覆盖，写完后关闭流
	 */
	public static void writeFile(InputStream stream, String fileName) throws Exception {
		try (InputStream input = stream) {
			Files.copy(input, Paths.get(fileName), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
