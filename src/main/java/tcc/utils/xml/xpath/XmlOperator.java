package tcc.utils.xml.xpath;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath look-ups over W3C DOM nodes.
 */
public class XmlOperator {

	private static XPath newXPath() {
		return XPathFactory.newInstance().newXPath();
	}

	public static Node selectSingleNode(Node node, String xpath) throws Exception {
		return (Node) newXPath().evaluate(xpath, node, XPathConstants.NODE);
	}

	public static NodeList selectNodeList(Node node, String xpath) throws Exception {
		return (NodeList) newXPath().evaluate(xpath, node, XPathConstants.NODESET);
	}

	/**
	 * The text of the node, "" for an empty element.
	 */
	public static String getNodeValue(Node node) {
		String value = node.getTextContent();
		return value == null ? "" : value;
	}
}
