/*
 * Parses an XML stream once, closing it in the constructor, and keeps only the root element.
 * getAll converts that root into nested maps on each call, and toMap recurses through every
 * element in document order while ignoring text content.
 */
package com.ai.ipu.common.xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 
 * 类说明 XML读取：每个元素为一个Map，属性Map放在"标签名_attr"下，子元素的Map列表放在"标签名"下
 * 
 */
public class Dom4jHelper {

	private Element root;

	public Dom4jHelper(InputStream input) throws Exception {
		try (InputStream in = input) {
			root = new SAXReader().read(in).getRootElement();
		}
	}

	/**
	 * 根元素的Map
	 */
	public Map<String, ?> getAll() {
		return toMap(root);
	}

	private Map<String, Object> toMap(Element element) {
		Map<String, String> attrs = new HashMap<String, String>();
		for (Attribute attr : element.attributes()) {
			attrs.put(attr.getName(), attr.getValue());
		}
		List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
		for (Element child : element.elements()) {
			children.add(toMap(child));
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// For an fs element with attribute name=a and one empty child x, the result is
		// {fs_attr={name=a}, fs=[{x_attr={}, x=[]}]}, so an element with no attributes or children
		// still gets both keys.
		map.put(element.getName() + "_attr", attrs);
		map.put(element.getName(), children);
		return map;
	}
}
