/*
 * Describes one action by its name, its one-character code and its number, together with ten group
 * slots that start unassigned ('?' and -1) and a list of parameter definitions that is attached
 * after construction.
 */
package ex1;

import java.util.ArrayList;

public class OpAction {
	public String name;
	public char   code;
	public int    id;
	
	public char[] groupCode;
	public int[] groupId;
	public int groups;
		
	public ArrayList childParms;
	
	public OpAction(String n, char c, int i) {
		name = n;
		code = c;
		id   = i;
		
		// start with no groups assigned
		groupCode = new char[10];
		groupId   = new int[10];
		
		for (int g = 0; g < 10; g++) {
			groupCode[g] = '?';
			groupId[g] = -1;
		}
		groups = 0;
	}
	
	public void addParmList(ArrayList lp) {
		childParms = lp;
	}
	
	/**
	 * Joins the code and the number with no space, so code 'T', id 3 and name Plow give "T3 -
	 * Plow".
	 */
	public String getFullName() {
		return String.valueOf(code) + String.valueOf(id) + " - " + name;
	}
	
	/**
	 * Gives null for an index at or past the end of the list set by addParmList, and that method
	 * must be called first.
	 */
	public ParamDef getColumn(int index) {
		if (index < childParms.size()) {
			return (ParamDef) childParms.get(index);
		}
		return null;
	}
	
	public int getNumChildParms() {
		return childParms.size();
	}
	
	public int getGroupId(int group) {
		return groupId[group];
	}
	
	public char getGroupCode(int group) {
		return groupCode[group];
	}
	
	public int getGroups() {
		return groups;
	}
}
