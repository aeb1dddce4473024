package ex1;

import de.schlichtherle.io.FileInputStream;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;

/**
 * Reads a definition file: operation_defn.xml holds the actions, each with its identity, the
 * groups of which one must come before it and its parameters; crop_defn.xml holds the crop
 * parameters. A parameter gives its name, prompt, type, units, alternate units, default and
 * choices. The fixed table columns 0 to 2 come before the parameters.
 */
public class DefnFileParser {
	private static final String[] TYPES = {"float", "integer", "text", "choice"};
	private static final String[] FIXED_COLUMNS = {"Num", "Name", "Subdirectory"};

	private ArrayList<OpAction> actions = new ArrayList<OpAction>();
	private ArrayList<ParamDef> parmList = new ArrayList<ParamDef>();	// every parameter in file order
	private HashMap<String, ParamDef> parmMap = new HashMap<String, ParamDef>();

	public DefnFileParser(String fileName, boolean isCrop) {
		try {
			Element root = read(fileName, null).getDocumentElement();
			if (isCrop) {
				readParms(root, "");
			}
			else {
				for (Element act : children(root, "action")) {
					Element identity = children(act, "identity").get(0);
					OpAction action = new OpAction(text(act, "name"), text(identity, "code").charAt(0),
							Integer.parseInt(text(identity, "id")));
					for (Element group : children(act, "group")) {
						action.groupCode[action.groups] = text(group, "code").charAt(0);
						action.groupId[action.groups++] = Integer.parseInt(text(group, "id"));
					}
					action.addParmList(readParms(act, String.valueOf(action.id)));
					actions.add(action);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// the parameters under the element, keyed by their name and the suffix
	private ArrayList<ParamDef> readParms(Element parent, String suffix) {
		ArrayList<ParamDef> list = new ArrayList<ParamDef>();
		for (Element parm : children(parent, "param")) {
			ParamDef def = new ParamDef();
			def.name = text(parm, "name") + suffix;
			def.prompt = text(parm, "prompt");
			def.type = Arrays.asList(TYPES).indexOf(text(parm, "type"));
			def.units = text(parm, "units");
			def.altUnits = text(parm, "altunits");
			def.pseudoVal = text(parm, "default");
			for (Element choice : children(parm, "choice")) {
				def.choices.add(new ChoiceParm(Integer.parseInt(text(choice, "value")), text(choice, "text")));
			}
			list.add(def);
			parmList.add(def);
			parmMap.put(def.name, def);
		}
		return list;
	}

	//========================================================================
	//	XML helpers, shared with the display parser and SaveXML
	//========================================================================
	static Document read(String fileName, EntityResolver resolver) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		builder.setEntityResolver(resolver);
		InputStream in = new FileInputStream(fileName);
		try {
			return builder.parse(in);
		} finally {
			in.close();
		}
	}

	// the child elements with the tag, in file order
	static ArrayList<Element> children(Element parent, String tag) {
		ArrayList<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(tag)) list.add((Element) n);
		}
		return list;
	}

	// the trimmed text of the first child element with the tag, null when there is none
	static String text(Element parent, String tag) {
		ArrayList<Element> list = children(parent, tag);
		if (list.isEmpty()) return null;
		return list.get(0).getTextContent().trim();
	}

	//========================================================================
	//	actions
	//========================================================================
	public int getActionNameCount() {
		return actions.size();
	}

	public OpAction getAction(int i) {
		return actions.get(i);
	}

	public String getActionName(int i) {
		return actions.get(i).name;
	}

	public String getFullActionName(int i) {
		return actions.get(i).getFullName();
	}

	public String getFullActionName(String code, String id) {
		OpAction action = findOpAction(code, id);
		if (action != null) return action.getFullName();
		return code + id;
	}

	public OpAction findOpAction(String code, String id) {
		for (OpAction action : actions) {
			if (String.valueOf(action.code).equals(code) && String.valueOf(action.id).equals(id))
				return action;
		}
		return null;
	}

	public int getOpParmCode(int i) {
		return actions.get(i).id;
	}

	public char getOpParmCodeType(int i) {
		return actions.get(i).code;
	}

	//========================================================================
	//	an action's parameters, by parameter index
	//========================================================================
	public int getOpParmCount(int action) {
		return actions.get(action).getNumChildParms();
	}

	public int getOpParmType(int action, int parm) {
		return actions.get(action).getColumn(parm).getType();
	}

	public String getOpParmPrompt(int action, int parm, boolean alt) {
		return prompt(actions.get(action).getColumn(parm), alt);
	}

	public int getOpChoiceCount(int action, int parm) {
		return actions.get(action).getColumn(parm).choices.size();
	}

	public String getOpChoice(int action, int parm, int num) {
		return actions.get(action).getColumn(parm).choices.get(num).choice;
	}

	// the prompt followed by the units, the alternate ones when asked and defined
	private String prompt(ParamDef def, boolean alt) {
		String units = (alt && def.altUnits != null) ? def.altUnits : def.units;
		if (units == null) return def.prompt;
		return def.prompt + " (" + units + ")";
	}

	//========================================================================
	//	all parameters, and the table columns of the crop table
	//========================================================================
	public ParamDef getParamDef(String key) {
		return parmMap.get(key);
	}

	public int getParmCount() {
		return parmList.size();
	}

	public ParamDef getColumn(int i) {
		if (i >= 0 && i < parmList.size()) return parmList.get(i);
		return null;
	}

	public String getParmPrompt(int col, boolean alt) {
		if (col < 3) return FIXED_COLUMNS[col];
		return prompt(getColumn(col - 3), alt);
	}

	public int getType(int col) {
		if (col < 3) return 0;
		return getColumn(col - 3).getType();
	}

	public int getChoiceCount(int col) {
		if (col < 3) return 0;
		return getColumn(col - 3).choices.size();
	}

	public String getChoice(int col, int num) {
		return getColumn(col - 3).choices.get(num).choice;
	}
}
