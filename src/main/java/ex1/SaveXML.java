package ex1;

import de.schlichtherle.io.File;
import de.schlichtherle.io.FileOutputStream;

import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.function.Consumer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes a WepsDBFile back in the data file format that DataFileParser reads. A DTD named by a
 * file is looked up in the config directory, as DataFileParser does.
 */
public class SaveXML {
	private DataFileParser	resolver;
	private WepsDBFile		dbFile;
	private boolean			isCrop;

	public SaveXML(String cfgDir, DefnFileParser parms, WepsDBFile dbFile, boolean isCrop) {
		resolver = new DataFileParser(parms, cfgDir, isCrop);
		this.dbFile = dbFile;
		this.isCrop = isCrop;
	}

	//========================================================================
	//	write the current values into the file, leaving the rest as it is
	//========================================================================
	public boolean saveFile(String path) {
		return rewrite(path, root -> {
			if (isCrop) {
				setValues(root, dbFile.getAllParms(), "");
			}
			else {
				int next = 0;
				for (Element actionValue : DefnFileParser.children(root, "actionvalue")) {
					// an action that the definitions don't hold was left out of the file's actions
					Element identity = DefnFileParser.children(actionValue, "identity").get(0);
					if (resolver.pListing.findOpAction(DefnFileParser.text(identity, "code"), DefnFileParser.text(identity, "id")) == null)
						continue;
					if (next == dbFile.getActionCount()) break;
					ActionValue action = dbFile.getAction(next++);
					setValues(actionValue, action.getAllParms(), action.getID());
				}
			}
		});
	}

	// each param under the element takes the value stored under its name and the suffix
	private void setValues(Element parent, Collection values, String suffix) {
		HashMap<String, String> byName = new HashMap<String, String>();
		for (Object o : values) {
			ParameterVal val = (ParameterVal) o;
			byName.put(val.getName(), val.getRawVal());
		}
		for (Element param : DefnFileParser.children(parent, "param")) {
			String value = byName.get(DefnFileParser.text(param, "name") + suffix);
			if (value == null) continue;
			// a param read without a value element gets one
			if (DefnFileParser.text(param, "value") == null) add(param, "value", null);
			DefnFileParser.children(param, "value").get(0).setTextContent(value);
		}
	}

	//========================================================================
	//	rebuild the actions from the file's process list
	//========================================================================
	public boolean createFile(String path) {
		return rewrite(path, root -> {
			removeActions(root);
			for (int i = 0; i < dbFile.getActionCount(); i++) {
				ActionValue action = dbFile.getAction(i);
				Element actionValue = add(root, "actionvalue", null);
				Element identity = add(actionValue, "identity", null);
				add(identity, "code", action.getCode());
				add(identity, "id", action.getID());
				// the params the action holds, in the definition's column order
				for (int p = 0; p < action.getAction().getNumChildParms(); p++) {
					ParameterVal val = action.getVal(p);
					if (val == null) continue;
					String name = val.getName();
					Element param = add(actionValue, "param", null);
					add(param, "name", name.substring(0, name.length() - action.getID().length()));
					add(param, "value", val.getRawVal());
				}
			}
		});
	}

	// reads the file, changes its root element and writes it back; a failure is reported
	private boolean rewrite(String path, Consumer<Element> change) {
		try {
			Document doc = DefnFileParser.read(path, resolver);
			change.accept(doc.getDocumentElement());
			write(doc, path);
			return true;
		} catch (Exception e) {
			ErrorSink.add("Could not save " + path + ": " + e);
			return false;
		}
	}

	private Element add(Element parent, String tag, String text) {
		Element child = parent.getOwnerDocument().createElement(tag);
		if (text != null) child.setTextContent(text);
		parent.appendChild(child);
		return child;
	}

	private void removeActions(Element root) {
		for (Element action : DefnFileParser.children(root, "actionvalue")) {
			root.removeChild(action);
		}
	}

	//========================================================================
	//	write the source file to the destination under the destination's name
	//========================================================================
	public boolean cloneFile(String source, String destination, boolean cloneManaged) {
		try {
			Document doc = DefnFileParser.read(source, resolver);
			Element root = doc.getDocumentElement();
			String name = new File(destination).getName();
			name = name.substring(0, name.lastIndexOf('.'));
			DefnFileParser.children(root, isCrop ? "cropname" : "operationname").get(0).setTextContent(name);
			if (cloneManaged) removeActions(root);
			dbFile.objectName = name;
			write(doc, destination);
			return true;
		} catch (Exception e) {
			ErrorSink.add("Could not copy " + source + " to " + destination + ": " + e);
			return false;
		}
	}

	private void write(Document doc, String path) throws Exception {
		dropSpaces(doc);
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		if (doc.getDoctype() != null)
			transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doc.getDoctype().getSystemId());
		OutputStream out = new FileOutputStream(path);
		try {
			transformer.transform(new DOMSource(doc), new StreamResult(out));
		} finally {
			out.close();
		}
	}

	// drops the white space between elements, so the file is indented afresh
	private void dropSpaces(Node node) {
		Node next;
		for (Node n = node.getFirstChild(); n != null; n = next) {
			next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE && n.getTextContent().trim().isEmpty()) node.removeChild(n);
			else dropSpaces(n);
		}
	}
}
