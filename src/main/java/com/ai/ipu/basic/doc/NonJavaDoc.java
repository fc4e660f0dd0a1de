package com.ai.ipu.basic.doc;

/**
 * 
 * 类说明 标记不生成JavaDoc的类和接口
 * 
 */
public @interface NonJavaDoc {
}
