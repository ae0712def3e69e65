/*
 * Reads an XML file of mainurl elements, each with a uri attribute and child elements whose text
 * holds sub-URIs. Each query method calls init first, which parses the given file into the shared
 * doc field, so every call reparses the file and replaces the previous document. getchilds returns
 * the children for one page path, getparents lists every uri, and viewXML prints the first
 * mainurl.
 */
package com.lorlavia.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Myxml {

	private Document doc = null;

	/**
	 * If parsing throws, doc keeps whatever document the previous call loaded.
	 */
	public void init(String xmlFile) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 禁止加载外部实体和外部DTD
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		doc = db.parse(new File(xmlFile));
	}

	public List getchilds(String xmlFile, String parentmenu) throws Exception {

		List<String> list = new ArrayList<String>();
		this.init(xmlFile);
		NodeList nodeList = doc.getElementsByTagName("mainurl");
		int loop = nodeList.getLength();
		for (int i = 0; i < loop; i++) {
			Node fatherNode = nodeList.item(i);
			NamedNodeMap attributes = fatherNode.getAttributes();
			// Each mainurl must carry a uri attribute, or uriAttr is null here.
			Node uriAttr = attributes.getNamedItem("uri");
			String uri = uriAttr.getNodeValue();
			// A match needs the uri only to appear somewhere inside parentmenu, so the first
			// mainurl in document order whose uri is a substring wins; e.g. uri "/admin" matches
			// "/admin/user.jsp".
			if (parentmenu.indexOf(uri) >= 0) {
				NodeList childNodes = fatherNode.getChildNodes();

				for (int j = 0; j < childNodes.getLength(); j++) {
					Node childNode = childNodes.item(j);
					// Element children are kept and whitespace text nodes skipped; each element
					// must have a first child, whose value is the sub-URI.
					if (childNode instanceof Element) {
						String suburi = childNode.getFirstChild()
								.getNodeValue();
						list.add(suburi);
					}

				}
				// Stops at the first match; with no match the list comes back empty, not null.
				return list;
			}
		}
		return list;
	}

	public List getparents(String xmlFile) throws Exception {

		List<String> list = new ArrayList<String>();
		this.init(xmlFile);
		NodeList nodeList = doc.getElementsByTagName("mainurl");
		int loop = nodeList.getLength();
		for (int i = 0; i < loop; i++) {
			Node fatherNode = nodeList.item(i);
			if (fatherNode == null) {
				return null;
			}
			NamedNodeMap attributes = fatherNode.getAttributes();
			// Values are kept in document order, duplicates included, and each is printed.
			String uri = attributes.getNamedItem("uri").getNodeValue();
			System.out.println("主url" + i + ":" + uri);
			list.add(uri);
		}
		return list;

	}

	public void viewXML(String xmlFile) throws Exception {

		this.init(xmlFile);
		// 获得根元素结点
		Element element = doc.getDocumentElement();
		System.out.println("根元素为:" + element.getTagName());

		// 获得所有mainurl结点
		NodeList nodeList = doc.getElementsByTagName("mainurl");
		System.out.println("mainurl节点链的长度:" + nodeList.getLength());

		// 遍历第一个mainurl结点下面的属性和子节点
		Node fatherNode = nodeList.item(0);
		// Needs at least one mainurl, since item(0) is used directly.
		System.out.println("父节点为:" + fatherNode.getNodeName());
		NamedNodeMap attributes = fatherNode.getAttributes();

		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			System.out.println("mainurl的属性名为:" + attribute.getNodeName()
					+ " 相对应的属性值为:" + attribute.getNodeValue());
		}

		// 开始mainurl下面的子节点
		NodeList childNodes = fatherNode.getChildNodes();

		for (int j = 0; j < childNodes.getLength(); j++) {
			Node childNode = childNodes.item(j);
			if (childNode instanceof Element) {
				System.out.println("子节点名为:" + childNode.getNodeName() + "相对应的值为"
						+ childNode.getFirstChild().getNodeValue());
			}
		}

	}

	/**
	 * Runs getchilds on test.xml in the working directory and discards the result.
	 */
	public static void main(String[] args) {
		try {
			Myxml parse = new Myxml();
			parse.getchilds("test.xml", "/admin/user.jsp");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
