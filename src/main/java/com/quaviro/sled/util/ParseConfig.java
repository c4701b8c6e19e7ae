/*
 * Loads key-value settings from an XML raw resource into a lazily created singleton and serves
 * them as typed values. getInstance builds the object, runs init and only then publishes it, so
 * the map is filled before other threads can read it. Parsing copies the attributes of each
 * element directly under the document's first node into one flat map. The typed getters look a key
 * up and convert it, returning null, false or 0 when the key is missing or conversion fails.
 */
package com.quaviro.sled.util;

import com.quaviro.BingoApplication;
import com.quaviro.sled.common.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ParseConfig {
	/**
	 * volatile makes the double-checked locking in getInstance work, so a thread that sees a
	 * non-null instance also sees its filled map.
	 */
	private static volatile ParseConfig instance;
	private boolean isInit = false;
	private InputStream is;
	private Map<String,Object> paramMap =new HashMap<String,Object>();
	
	
	
	public static ParseConfig getInstance() {
		if (instance == null) {
			synchronized (ParseConfig.class) {
				if (instance == null) {
					ParseConfig config = new ParseConfig();
					// init runs before the assignment so no thread can obtain an instance whose
					// map is still empty.
					config.init();
					instance = config;
				}
			}
		}
		return instance;
	}
	
	public Map<String, Object> getParamMap() {
		return paramMap;
	}
	
	public void init() {
		// The flag makes repeated init calls load the file only once; parseXml called directly
		// still adds to the same map.
		if (!isInit) {
			isInit = true;
			loadXml();
		}
	}
	
	private void loadXml(){
		is = BingoApplication.getInstance().getResources().openRawResource(R.raw.app_config);
		parseXml(is);
	}
	
	/**
	 * 开始解析xml文件
	 * @param is
	 */
	public void parseXml(InputStream is) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document doc = null;
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
			doc = builder.parse(is);
			doc.getDocumentElement().normalize();
			parseTag(doc);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 解析xml根节点下的各个标签
	 * @param doc
	 */
	private void parseTag(Document doc) {
		// Only direct element children of the first node are read, and text or nested elements are
		// skipped.
		NodeList nodes = doc.getFirstChild().getChildNodes();
		int len = nodes.getLength();
		for (int i = 0; i < len; i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				this.getXmlValue(node);
			}
		}
	}
	
	
	/**
	 * 获取标签值
	 * @param node
	 */
	private void getXmlValue(Node node){
		getAttriubteValue(node, getParamMap());
	}
	
	/**
	 * 获取tag标签上的属性及值
	 * @param node
	 * @param map
	 */
	private void getAttriubteValue(Node node, Map<String,Object> map){
		NamedNodeMap ma = node.getAttributes();
		int ll = ma.getLength();
		for(int ii=0; ii<ll; ii++){
			String localName = ma.item(ii).getNodeName();
			String value = ma.item(ii).getNodeValue();
			// All elements share one map keyed by attribute name, so a later attribute overwrites
			// an earlier one. Example: host="a" on the first element and host="b" on the second
			// leave host mapped to "b".
			map.put(localName, value);
		}
		
	}
	
	/**
	 * 获取xml配置文档中的参数值
	 * @param key
	 * @return
	 * @throws Exception
	 */
	private Object getValueByType(String key) throws Exception {
		Object value = getParamMap().get(key);
		if (value == null) {
			// Missing keys throw here. Each typed getter catches the exception, prints it and
			// returns its default.
			throw new Exception("该key没有配置相关值");
		}
		return value;
	}
	
	
	/**
	 * 获取xml中相应key的配置值，类型为String(key必须在xml中有配置值)
	 * @param key
	 * @return
	 */
	public String getCfgString(String key) {
		String s = null;
		try {
			Object value = getValueByType(key);
			s = value.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * 获取xml中相应key的配置值，类型为boolean(key必须在xml中有配置值)
	 * @param key
	 * @return
	 */
	public boolean getCfgBoolean(String key){
		boolean b = false;
		try {
			Object value = getValueByType(key);
			// Only the exact lowercase string "true" yields true, so "TRUE" or "1" give false.
			if (value.toString().equals("true")) {
				b = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	
	/**
	 * 获取xml中相应key的配置值，类型为int(key必须在xml中有配置值)
	 * @param key
	 * @return
	 */
	public int getCfgInt(String key){
		int s = 0;
		try {
			Object value = getValueByType(key);
			// A non-numeric or out-of-range value makes parseInt throw, so the method prints the
			// error and returns 0.
			s = Integer.parseInt(value.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * 获取xml中相应key的配置值，类型为long(key必须在xml中有配置值)
	 * @param key
	 * @return
	 */
	public long getCfgLong(String key){
		long s = 0;
		try {
			Object value = getValueByType(key);
			// Same fallback as getCfgInt: unparsable text returns 0.
			s = Long.parseLong(value.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

}
