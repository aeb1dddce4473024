/*
 * Reads a display file into a list of parameter sets, one set per group element in file order, so
 * a group's number is its position in the list. Each member is found in the given definition
 * parser by its bare name, with no action-id suffix, so the names match crop keys directly. If
 * parsing fails, the stack trace is printed and only the groups read so far are kept. isInCategory
 * returns false for any group number outside the list instead of throwing.
 */
package ex1;

import java.util.ArrayList;
import java.util.HashSet;

import org.w3c.dom.Element;

/**
 * Reads crop_display.xml: display groups, numbered 0, 1, ... in file order, each naming the
 * parameters it shows.
 */
public class DispFileParser {
	private ArrayList<HashSet<ParamDef>> groups = new ArrayList<HashSet<ParamDef>>();

	public DispFileParser(DefnFileParser parms, String fileName, boolean isCrop) {
		try {
			Element root = DefnFileParser.read(fileName, null).getDocumentElement();
			for (Element group : DefnFileParser.children(root, "group")) {
				HashSet<ParamDef> members = new HashSet<ParamDef>();
				for (Element parm : DefnFileParser.children(group, "param")) {
					members.add(parms.getParamDef(DefnFileParser.text(parm, "name")));
				}
				groups.add(members);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public boolean isInCategory(ParamDef def, int group) {
		return group >= 0 && group < groups.size() && groups.get(group).contains(def);
	}
}
