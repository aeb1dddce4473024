package ex1;

import de.schlichtherle.io.File;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * Class to hold all the info for a single file
 */
public class WepsDBFile {
	/**
	 * A crop file keeps its values in cropParms, keyed by definition, and addParm never writes
	 * into action nodes for it. Any other file keeps its values per action in the actions list,
	 * whose order is the process order that checkProcesses checks.
	 */
	private String 					file;          // full path name of the file
	private ArrayList<ActionValue> 	actions;   // contains an ActionValue for each action in the file
	private boolean					isCropFile;
	private DefnFileParser 			parms;         // used to get the parameter definitions

	private File					theFile;
	private HashMap<ParamDef, ParameterVal>	cropParms;
	
	/**
	 * modified drives isModified. actionSequenceChanged makes saveFile rebuild the file with
	 * createFile instead of saveFile. Both flags are cleared only after a successful save.
	 */
	private boolean 				modified;
	private ActionValue				currentActionNode;
	private boolean					actionSequenceChanged;
	private boolean					outOfOrder;
	private boolean 				nameMisMatched;
	public String  objectName;			// object name the file name is expected to start with

	//========================================================================
	//	constructor
	//========================================================================
	public WepsDBFile(String fileName, boolean isCrop, DefnFileParser parms) {
		file = fileName;
		theFile = new File(file);
		actions = new ArrayList<ActionValue>();
		isCropFile = isCrop;
		this.parms = parms;   // save pointer to DefnFileParser
		// cropParms exists only for crop files, and every method that reads it first checks
		// isCropFile.
		if (isCrop)
			cropParms = new HashMap<ParamDef, ParameterVal>();
		modified = false;
		actionSequenceChanged = false;
		outOfOrder = false;
	}
	
	public boolean isReadOnly() {
		return !theFile.canWrite();
	}

	//========================================================================
	//	create a new action note for adding parameters
	//========================================================================
	public ActionValue startActionNode() {
		// The node is not in the actions list until endActionNode runs. For non-crop files addParm
		// writes into this node, so this must be called before the first addParm of each action.
		currentActionNode = new ActionValue();
		return currentActionNode;
	}
	
	//========================================================================
	//	get the sequence num for the given instance of an action
	//========================================================================
	public int getSub(ActionValue thisEntry) {
		// Counts earlier entries with the same OpAction, compared by reference. For actions A, B,
		// A, A the entry at index 3 gives 2. An entry that is not in the list also gives 0, the
		// same as the first instance.
		OpAction whichOpAction	= thisEntry.getAction();
		int count				= 0;
		
		for (int i = 0; i < actions.size(); i++) {
			ActionValue thisActionNode = actions.get(i);
			if (thisActionNode != null) {
				if (thisActionNode == thisEntry) {
					return count;
				}
				else if (thisActionNode.getAction() == whichOpAction) {
					count++;
				}
			}
		}
		return 0;
	}
	
	//========================================================================
	//	add the given node now that we know it's action
	//========================================================================
	public ActionValue endActionNode(OpAction whichAction) {
		// The action is set before the node is appended, so a listed entry always has one. Calling
		// this twice without startActionNode in between adds the same node twice.
		currentActionNode.setAction(whichAction);
		actions.add(currentActionNode);
		return currentActionNode;
	}
	
	//========================================================================
	//	find the node for the given action
	//========================================================================
	public ActionValue find(OpAction whichAction) {

		// look for the action node
		for (int i = 0; i < actions.size(); i++) {
			ActionValue thisActionNode = actions.get(i);
			// Returns only the first instance of the action; later instances are reached through a
			// sequence number as in getValueAt.
			if (thisActionNode != null && thisActionNode.getAction() == whichAction) {
				return thisActionNode;
			}
		}
		return null;
	}
	
	//========================================================================
	//	add the parameter value to the current action node
	//========================================================================
	public boolean addParm(String parmName, String parmValue) {
		// don't save undefined parameters 
		ParamDef pDef = parms.getParamDef(parmName);
		// A name with no definition returns false and its value is dropped.
		if (pDef != null) {
			if (isCropFile) {
				ParameterVal pVal = new ParameterVal(pDef, parmValue);
				// A repeated parameter name replaces the earlier value, since the map is keyed by
				// definition.
				cropParms.put(pDef, pVal);
			}
			else {
				currentActionNode.addParm(pDef, parmValue);
			}
			return true;
		}
		else {
			return false;
		}
	}

	//========================================================================
	//	get the number of rows this file contributes to the table
	//========================================================================
	public int getRowsSpanned(int id, char code) {
		int height = 0;
		for (int i = 0; i < actions.size(); i++) {
			height += actions.get(i).actionCounts(id, code);
		}
		// A file with no actions, or whose actions count zero rows, still takes one table row.
		if (height == 0) 
			height = 1;
		return height;
	}

	//========================================================================
	//	get the value of the given parameter
	//  actionIndex is the index of the action in the definitions
	// colIndex-3 gives the parm index of the given parm for the action
	//========================================================================
	public String getValueAt(int actionIndex, int colIndex, int sequence, boolean withToken) {
		// do not know what process we are on since GParms have mulitple actions
		// so the rows spanned must be tracked
		OpAction action = parms.getAction(actionIndex);
		ActionValue entry;
		int count = 0;

		for (int i = 0; i < actions.size(); i++) {
			entry = actions.get(i);

			// if we found the correct action node
			if (entry.sameOpAction(action)) {
				// if we found the correct instance
				if (count == sequence) {
					// The first three table columns are not parameters, so column 3 maps to
					// parameter 0 and column 5 to parameter 2.
					ParameterVal val = entry.getVal(colIndex-3);
					if (val != null)
						return val.getVal(withToken);
					else
						return "???";
				}
				count++;
			}
		}
		// "--" means the file has no instance with this sequence number. "???" above means the
		// instance exists but lacks that parameter.
		return "--";
	}
	
	//========================================================================
	//	set the value of the given parameter
	//========================================================================
	public boolean setValueAt(int actionIndex, int colIndex, int sequence, String value, boolean withToken) {
		// do not know what process we are on since GParms have mulitple actions
		// so the rows spanned must be tracked
		OpAction action = parms.getAction(actionIndex);
		ActionValue entry;
		ParameterVal val;
		int count = 0;

		for (int i = 0; i < actions.size(); i++) {
			entry = actions.get(i);

			// if we found the correct action node
			if (entry.sameOpAction(action)) {
				// if we found the correct instance
				if (count == sequence) {
					val = entry.getVal(colIndex-3);
					if (val != null) {
						val.setVal(value, withToken);
						// modified is set and true returned only when setVal actually changed the
						// stored value.
						if (val.isModified()) {
							modified = true;
							return true;
						}
					}
					else
						return false;
				}
				count++;
			}
		}
		return false;
	}

	//==============================================================================================
	// getAllParms
	//==============================================================================================
	public Collection getAllParms() {
		// Non-crop files return null, not an empty collection.
		if (isCropFile) 
			return cropParms.values();
		else
			return null;
	}

	//==============================================================================================
	// getValue
	//==============================================================================================
	public String getValue(ParamDef pDef, boolean withTokens) {
		if (isCropFile) {
			// do a lookup on the parmdef
			ParameterVal pVal = cropParms.get(pDef);
			if (pVal != null)
				return pVal.getVal(withTokens);
		}
		// "???" covers both a non-crop file and a definition with no stored value.
		return "???";
	}
	
	//==============================================================================================
	// set the Value
	//==============================================================================================
	public boolean setValue(ParamDef pDef, String value, boolean withTokens) {
		if (isCropFile) {
			// do a lookup on the parmdef
			ParameterVal pVal = cropParms.get(pDef);
			if (pVal != null) {
				pVal.setVal(value, withTokens);
				if (pVal.isModified()) 
					modified = true;
			}
		}
		// Returns true even when nothing was stored, as for a non-crop file or an unknown
		// definition.
		return true;
	}

	//========================================================================
	//	get the number of Actions for this file
	//========================================================================
	public int getActionCount() {
		return actions.size();
	}
	
	//========================================================================
	//	get the i'th Action for this file
	//========================================================================
	public ActionValue getAction(int i) {
		if (i < actions.size())
			return actions.get(i);
		else
			return null;
	}
	
	//========================================================================
	//	get the name of the i'th Action for this file
	//========================================================================
	public String getActionName(int i) {
		
		// Crop files report "Crop" for any index, including indexes past the end.
		if (isCropFile)
			return "Crop";
		else if (i < actions.size()) {
			ActionValue node = actions.get(i);
			if (node != null)
				return node.getName();
		}
		return "--";
	}

	//==============================================================================================
	//	get the Abbreviated name of the i'th Action for this file
	//==============================================================================================
	public String getShortActionName(int i) {
		
		if (isCropFile)
			return "Crop";
		else if (i < actions.size()) {
			ActionValue node = actions.get(i);
			// The short name is the action code followed directly by its ID.
			if (node != null)
				return node.getCode() + node.getID();
		}
		return "--";
	}

	//==============================================================================================
	//	get the actual filename with out the path
	//==============================================================================================
	public String getFileName() {
		return theFile.getName();
	}

	//==============================================================================================
	//	get the path and filename
	//==============================================================================================
	public String getPathName() {
		return file;
	}

	//==============================================================================================
	//	get the parent path, relative to the given root if the file lies under it
	//==============================================================================================
	public String getPathOnly(String rootPath) {
		// With root "/db" and file "/db/a/b.xml" this gives "/a". A file outside the root gives
		// its full parent path.
		if (file.startsWith(rootPath)) 
			return theFile.getParent().substring(rootPath.length());
		else
			return theFile.getParent();
	}

	//==============================================================================================
	//	get the actual filename with out the .ext
	//==============================================================================================
	public String getBaseName() {
		// strip the last 5 characters (the extension) to get the base name
		
		String name = theFile.getName();
		int length = name.length();
		// Always drops the last five characters, whatever the extension is. A 12-character name
		// keeps its first 7; a name of 5 or fewer characters gives null.
		if (length > 5)
			return name.substring(0, length-5);
		else
			return null;
	}
	
	//========================================================================
	//	is the file modifed
	//========================================================================
	public boolean isModified() {
		return modified;
	}

	//========================================================================
	//		save the file to the given root directory
	//========================================================================
	public boolean saveFile(String whichRoot) {
		boolean	ok;
		boolean	valid = true;
		// must get changes to xml file before checking order becausr new xml tree is built with curremnt data
		SaveXML output = new SaveXML(whichRoot, parms, this, isCropFile);
		// Only non-crop files have a process order to check. The popup from checkProcesses appears
		// before the confirmation below.
		if (!isCropFile) {
			valid = checkProcesses(true);
			if (!valid) {
				// Only an explicit No cancels; closing the dialog goes on with the save. On cancel
				// no flag changes.
				if (JOptionPane.showConfirmDialog(null, getFileName() + " does not have a valid process order. Save file anyway?", "Invalid Process Order", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
					return false;
			}
		}
		// After an insert, delete, replace or move, the file is rebuilt with createFile. Otherwise
		// saveFile writes into the existing file.
		if (!actionSequenceChanged) {
			ok = output.saveFile(file);
		}
		else {
			ok = output.createFile(file);
		}
			
		// On failure both flags stay set, so the file still reads as modified.
		if (ok) {
			modified = false;  		// reset modified flag
			actionSequenceChanged = false;
		}
		return ok;
	}
	
	//========================================================================
	//		clone the source file into this file
	//========================================================================
	public void createClone(String oldPathName, WepsDBFile sourceFile, boolean cloneManaged) {	
		// The old path is passed where saveFile passes a root directory.
		SaveXML output = new SaveXML(oldPathName, parms, this, isCropFile);
		output.cloneFile(sourceFile.getPathName(), file, cloneManaged);
	}
	//========================================================================
	//		change the name of the file
	//========================================================================
	public void changeName(String rootDirectory, String newFilename) {	
		int		oldNameLength = getFileName().length();
		int		oldPathLength = file.length();

		// Keeps the directory part of the current path, including its trailing separator, and
		// appends the new name.
		String newPathName = file.substring(0, oldPathLength - oldNameLength).concat(newFilename);

		// actually rename the file
		file = newPathName;
		File newFile = new File(newPathName);
		theFile.renameTo(newFile);
		// From here on file and theFile name the new path, whatever renameTo returned.
		theFile = newFile;
		String newName = newFile.getName();
		// newFilename must contain a '.'. With none, lastIndexOf gives -1 and substring throws.
		// objectName becomes the text before the last dot, so checkName holds for the new name.
		int extPos = newName.lastIndexOf(".");
		objectName = newName.substring(0,extPos);
		nameMisMatched = false;
		new SaveXML(rootDirectory, parms, this, isCropFile).cloneFile(file, newPathName, false);
	}
	
	//==============================================================================================
	//  delete the file
	//==============================================================================================
	public boolean deleteFile() {
		return theFile.delete();
	}
	
	//========================================================================
	// Process functions
	//========================================================================
		
	// replace the given action with the clone if there is a clone else a new default action
	public boolean changeProcess(int sequenceNum, int index, ActionValue clone) {
		boolean ok = true;
		ActionValue actionVal;
		
		// if we have a source then use it else use creat a new default
		if (clone == null) {
			OpAction action = parms.getAction(index);   // note: process Index != Action Index reparm return correct action
			actionVal = new ActionValue();
			actionVal.setAction(action);
			actionVal.fillWithDefaultParms();
		}
		else {
			// The given clone is wrapped in a new ActionValue rather than placed in the list
			// itself.
			actionVal = new ActionValue(clone);
		}
		
		// sequenceNum must be an existing index, since set never appends.
		actions.set(sequenceNum, actionVal);
		modified = true;
		actionSequenceChanged = true;
		// The replacement is kept even if it breaks the process rules; the popup only reports the
		// problem.
		checkProcesses(true);   // update the staus of out-of-order problems
		return ok;
	}

	// insert the clone into the position after or Before or in at end if no where before
	public boolean insertProcess(int sequenceNum, int index, boolean before, ActionValue clone) {
		boolean ok = true;
		ActionValue actionVal;
		
		// if we have a source then use it else use creat a new default
		if (clone == null) {
			OpAction action = parms.getAction(index);   // note: process Index != Action Index reparm return correct action
			actionVal = new ActionValue();
			actionVal.setAction(action);
			actionVal.fillWithDefaultParms();
		}
		else {
			actionVal = new ActionValue(clone);
		}
		
		// With three actions: before at 1 inserts at index 1, after at 1 inserts at index 2, and
		// after at 2 or beyond appends at index 3. Before needs sequenceNum no greater than the
		// size.
		if (before)
			actions.add(sequenceNum, actionVal);
		else if (sequenceNum+1 >= actions.size()) {
			actions.add(actionVal);
		}
		else {
			actions.add(sequenceNum+1, actionVal);
		}
	
		modified = true;
		actionSequenceChanged = true;
		checkProcesses(true);   // update the staus of out-of-order problems
		return ok;
	}

	public boolean deleteProcess(int sequenceNum) {
		boolean ok = false;
		
		// A sequenceNum past the end removes nothing and returns false, yet the flags below are
		// still set and the order rechecked.
		if (actions.size() > sequenceNum) {
			actions.remove(sequenceNum);
			ok = true;
		}
		modified = true;
		actionSequenceChanged = true;
		checkProcesses(true);   // update the staus of out-of-order problems
		return ok;
	}
	
	/** 1. first action must be an O-action
	 *  2. pass if action w/ no groups
     *  3. pass if action w/ group that exists before that action
     * @param showPopup - show a message dialog describing the problems
     * @return true if the process order is valid */
    public boolean checkProcesses(boolean showPopup) {
        boolean valid = true;
        String errorString = null;
        String title = null;
        String msg;

            // An empty process list is invalid.
            if (actions.size() > 0) {
        	// If there are any processes then the first one must be a valid operation
        	if (actions.get(0).isCode('O')) {
        		int num = actions.size();
        		for (int i = 0; i < num; i++) {
        			ActionValue processAction = actions.get(i);
        			int numGroups = processAction.getGroups();
        			// Actions with no groups pass without a search.
        			if (numGroups > 0) {
        				boolean foundPredecessor = false;
        				for (int j = 0; j < numGroups; j++) {
        					// Action added to file from Q menu is not OK. '-1'
        					if (processAction.getGroupId(j) != -1 ) {
        						// hasPredecessor tests every group of the action at once, so one
        						// group id other than -1 is enough to start the search. An action
        						// whose group ids are all -1 never searches and is always
        						// reported.
        						if (hasPredecessor(processAction, i)) {
        							foundPredecessor = true;
        							break;
        						}
        					}
        				}
        				// if no predecessors were found
        				if (!foundPredecessor) {
        					// no predecessors for any of the possible group members
        					StringBuffer groupNames = new StringBuffer();  // can hole error message listing possible tools that may come before this one
        					for (int j = 0; j < numGroups; j++) {
        						// build up an "O0-Initialization of field or MG1  or MG4"
        						groupNames.append(parms.getFullActionName(processAction.getGroupCode(j), Integer.toString(processAction.getGroupId(j))));
        						// put in a seperater line if more than one line and not the last one
        						if ((numGroups > 1) && (j != numGroups-1)) {
        							groupNames.append(" or \n    ");
        						}
        					}
        					// Messages for all failing actions are joined, so a single popup lists
        					// every problem.
        					if (errorString != null) {
        						// append to the old error message
        						errorString += "\n" + processAction.getName() + " requires:"+"\n" + "    " + groupNames.toString() + " to appear before it in the process list";
        					}
        					else {
        						errorString = processAction.getName() + " requires:"+"\n" + "    " + groupNames.toString() + " to appear before it in the process list";
        					}
        				}
        			}
        		}
        	}
        	else {
        		errorString = "First entry in process list must be O0-Initization, O1-Direction and Speed, O2-Others";
        	}
            } else {
        	errorString = "Requires at least an operation type, O0-Initization, O1-Direction and Speed or O2-Others";
            }

        // if an error accured then report it
        if (errorString != null) {
        	msg = errorString + "\n" + "\n" + "For this to be a valid WEPS operation the process ordering must be corrected.";
        	title = "Operation: " + getFileName() + " does not have a valid process order";
        	if (showPopup)
        		JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE);
        	// outOfOrder is updated whether or not a popup is shown.
        	outOfOrder = true;
        	valid = false;
        }
        else {
        	outOfOrder = false;
        }
        return valid;
    }
	
    //==============================================================================================
    /** compare the name of the file with the object name
     * @return true if the file name starts with the object name
     */
    public boolean checkName() {
    	// The name must start with objectName followed by a dot: objectName "abc" accepts "abc.x"
    	// but not "abcd.x".
    	nameMisMatched = !theFile.getName().startsWith(objectName + ".");
    	return !nameMisMatched;
    }
    
	//==================================================================================
	/** Does the process have predeccessor in the list before the index
     * @param processAction - one of the available process to test for a predecessor 
     * @param index - the index of the process
     * @return true if a matching group member appears before the index
     */
	private boolean hasPredecessor(ActionValue processAction, int index) {
	boolean foundPredecessor = false;
	// Only entries before index count, so an action never satisfies its own group.
	for (int i = 0; i < index; i++) {
		ActionValue previousAction = actions.get(i);
		for (int k = 0; k < processAction.getGroups(); k++) {
			// A match needs both the same integer ID and the same code.
			if (previousAction.getIdInt() == processAction.getGroupId(k) && processAction.getGroupCode(k).equals(previousAction.getCode())) {
				foundPredecessor = true;
				break;
			}
		}
		if (foundPredecessor)
			break;
	}
	return foundPredecessor;
}

	//==================================================================================
	/** reorder the selected item to the "right"
	 * @param item - moved item
	 */
	public void moveRight(int item) {
		// The last item, and any index past it, stays in place. Neither move reruns
		// checkProcesses, so outOfOrder keeps its value until the next check.
		if (item >= actions.size()-1)
			return ;
		ActionValue moved = actions.get(item);
		ActionValue other = actions.get(item+1);
		actions.set(item+1, moved);
		actions.set(item, other);
		modified = true;
		actionSequenceChanged = true;
	}
	
	//==================================================================================
	/** reorder the selected item to the "left"
	 * @param item - moved row
	 */
	public void moveLeft(int item) {
	// Item 0 cannot move left.
	if (item <= 0)
		return ;
		ActionValue moved = actions.get(item);
		ActionValue other = actions.get(item-1);
		actions.set(item-1, moved);
		actions.set(item, other);
		modified = true;
		actionSequenceChanged = true;
	}

	//==================================================================================
	/** is it out of order
	 * @return out of order flag
	 */
	public boolean isOutOfOrder() {
		return outOfOrder;
	}
	
	//==================================================================================
	/** does the file name not match the object name
	 * @return name mismatched flag
	 */
	public boolean isNameMismatched() {
		return nameMisMatched;
	}
	
}
