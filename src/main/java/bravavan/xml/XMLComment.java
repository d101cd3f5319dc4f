package bravavan.xml;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds a DOM document element by element.
 */
public class XMLComment {
	private Document _doc;

	public XMLComment() throws ParserConfigurationException {
		_doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	public Document getDocument() {
		return _doc;
	}

	/**
	 * Creates the document element; a document has only one.
	 */
	public Element createRootElement(String tag) {
		Element e = _doc.createElement(tag);
		_doc.appendChild(e);
		return e;
	}

	public Element createElement(String tag) {
		return _doc.createElement(tag);
	}

	public void setElementText(Element e, String text) {
		e.appendChild(_doc.createTextNode(text));
	}

	/**
	 * Binary content goes in as a CDATA section of its bytes read in the platform charset.
	 */
	public void setElementCDATA(Element e, byte[] data) {
		e.appendChild(_doc.createCDATASection(new String(data)));
	}

	public static void setElementChild(Element parent, Element child) {
		parent.appendChild(child);
	}
}
