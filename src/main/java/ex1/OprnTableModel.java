/*
 * Holds the loaded operation files and serves them to two kinds of table. The main table has one
 * row per file and shows each file's action names. The three-argument getValueAt and setValueAt
 * serve the per-action detail tables, where a file may span several rows. For those,
 * computeRowMaps builds two arrays per action index, one from table row to file index and one from
 * table row to sub-row, and they must be rebuilt whenever the file list is reordered. Edits,
 * saving, renaming and process changes are passed on to the WepsDBFile at the given row.
 */
package ex1;

import de.schlichtherle.io.File;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class OprnTableModel extends AbstractTableModel {
	DefnFileParser parms;
    DataFileParser pData;

    private boolean altUnits;
    private boolean allowEdits;
    
    // row mapping stuff
    private HashMap<Integer, int[]> rowMapInfo;
    /**
     * Per action index, maps each detail-table row to its sub-row within the file, which is 0 on
     * the file's first row.
     */
    private HashMap<Integer, int[]> subRowInfo;
    
    private String mcrewCfgDir;
    /**
     * The order of this list is the main table's row order and the basis of both row maps; sort,
     * promote and setXmlFiles replace the list.
     */
    private ArrayList<WepsDBFile> xmlFiles;
    private String dbDir;
    
    // use short column names for the process columns
    private boolean shortNames;
    
    public OprnTableModel(String cfgDir, String dbDir) {
    	rowMapInfo = new HashMap<Integer, int[]>();
    	subRowInfo = new HashMap<Integer, int[]>();
    	
    	parms = new DefnFileParser(cfgDir + "/operation_defn.xml", false);
    	pData = new DataFileParser(parms, cfgDir, false);
    	    	
        altUnits = false;
        allowEdits = false;
        
        mcrewCfgDir = cfgDir;
        xmlFiles = new ArrayList<WepsDBFile>();
        this.dbDir = dbDir;
        
        shortNames = false;
    }
    
    public int getColumnCount() {
    	// what is the maximum #cols we need?
        int maxActions = 0;
        
        for (WepsDBFile file : xmlFiles) {
        	int nActions = file.getActionCount();
        	if (nActions > maxActions) {
        		maxActions = nActions;
        	}
        }
    	
    	// Four plus the largest action count over all files, so files with 2 and 5 actions give 9.
    	return 4 + maxActions;
    }
    
    public int getRowCount() {
        // NB we do not compensate for multi-rows at present
        return xmlFiles.size();
    }
    
    /**
     * Adds up the rows each file spans for this action's parameter code and code type; a file that
     * spans zero rows does not appear in that action's table.
     */
    public int getRowCount(int actionIndex) {
    	int net = 0;
    	
    	int opParmCode = parms.getOpParmCode(actionIndex);
    	char opParmCodeType = parms.getOpParmCodeType(actionIndex);
    	
    	for (int i = 0; i < xmlFiles.size(); i++) {
    		net += xmlFiles.get(i).getRowsSpanned(opParmCode, opParmCodeType);
    	}

    	return net;
    }
    
    public void setEdit(boolean editOn) {
        this.allowEdits = editOn;
    }
    
    public boolean getEdit() {
    	return allowEdits;
    }
    
    public void computeRowMaps() {
    	rowMapInfo.clear();
    	subRowInfo.clear();
    	
    	// Only actions that have parameters get map entries.
    	for (int a = 0; a < getActionNameCount(); a++) {
    		int nrows = getParmInfo().getOpParmCount(a);
    		if (nrows > 0) computeRowInfo(a);
    	}
    }
    
    public void computeRowInfo(int actionIndex) {
    	int badR = 0;
    	int totalRows = 0;
    	int row_index = 0;
    	
    	int opParmCode = parms.getOpParmCode(actionIndex);
    	char opParmCodeType = parms.getOpParmCodeType(actionIndex);
    	
    	totalRows = getRowCount(actionIndex);
    	// The arrays are sized from getRowCount, so their length matches the row count the detail
    	// table reports.
    	int[] opRow2Files = new int[totalRows];
    	int[] opRow2Subrows = new int[totalRows];
    	
    	// Lays the files out in list order: spans of 2, 0 and 1 give files [0,0,2] and sub-rows
    	// [0,1,0].
    	for (int f = 0; f < xmlFiles.size(); f++) {
    		int span = xmlFiles.get(f).getRowsSpanned(opParmCode, opParmCodeType);
    		
    		if (span  > 0) { 
    			for (int s = 0; s < span; s++) {
    				opRow2Subrows[row_index] = s;
    				opRow2Files[row_index++] = f;
    			}
    		}
    	}  	
    	rowMapInfo.put(actionIndex, opRow2Files);
    	subRowInfo.put(actionIndex, opRow2Subrows);
    }
        
    public void setAltUnits(boolean useAltUnits) {
        this.altUnits = useAltUnits;
    }
    
    public String getColumnName(int col) {
    	if (col == 0) return "Num";
        else if (col == 1) return "Name";
        else if (col == 2) return "Subdirectory";
        else {
        	// Process columns are numbered from 1, so column 3 is titled "Process 1", or just "1"
        	// with short names.
        	col = col - 2;
        	if (shortNames) return String.valueOf(col);
            else return "Process " + String.valueOf(col);
        }
    }
    
    public Object getValueAt(int row, int col) {
     	// The row number is shown one-based.
     	if (col == 0) return (Integer.toString(row+1));
     	else if (col == 1) return getFileName(row);
        else if (col == 2) return getFilePathOnly(row);
        
        WepsDBFile file = xmlFiles.get(row);
        	
        // Column 3 shows the file's first action, at index 0.
        if (shortNames) return file.getShortActionName(col-3);
        else return file.getActionName(col-3);
    }

    /**
     * Translates a detail-table row through the action's maps. Number, name and subdirectory
     * appear only on a file's first sub-row, so a file spanning three rows shows them once,
     * followed by two blank rows.
     */
    public Object getValueAt(int fullActionIndex, int logicalRow, int col) {
    	Integer fullAction = Integer.valueOf(fullActionIndex);
    	int rowmap[] = rowMapInfo.get(fullAction);
    	int submap[] = subRowInfo.get(fullAction);
    	
    	int ix = rowmap[logicalRow];
    	int sub = submap[logicalRow];
    	
     	if (col == 0) {
     		if (sub == 0) return (Integer.toString(ix+1));
     		else return "";
     	}
     	else if (col == 1) {
     		if (sub == 0) return xmlFiles.get(ix).getFileName();
     		else return "";
     	}
        else if (col == 2) {
        	if (sub == 0) return xmlFiles.get(ix).getPathOnly(dbDir);   
        	else return "";
        }
        
        WepsDBFile file = xmlFiles.get(ix);
        // Parameter columns are passed through unchanged, together with the sub-row and the unit
        // choice, and the file resolves the value.
        return file.getValueAt(fullActionIndex, col, sub, altUnits);
    }
    
    public void setValueAt(Object val, int fullActionIndex, int logicalRow, int col) {
        // can't edit the xml file reference!
        if (col <= 2) return;

        Integer fullAction = Integer.valueOf(fullActionIndex);
    	int rowmap[] = rowMapInfo.get(fullAction);
    	int submap[] = subRowInfo.get(fullAction);
    	
    	int ix = rowmap[logicalRow];
    	int sub = submap[logicalRow];
        
        String valueStr = (String) val;
        // Null values are ignored; other text goes to the file along with the unit choice so that
        // the file can convert it.
        if (valueStr != null) {
            WepsDBFile file = xmlFiles.get(ix);
            file.setValueAt(fullActionIndex, col, sub, valueStr, altUnits);
        }
    }

    /**
     * Returns the index in xmlFiles of the file behind a detail-table row, using the maps built by
     * computeRowInfo.
     */
    public int getLogicalRow(int fullActionIndex, int tableRow) {
    	Integer fullAction = Integer.valueOf(fullActionIndex);
    	int[] map = rowMapInfo.get(fullAction);
    	
    	return map[tableRow];
    }
    
    public int getLogicalSub(int fullActionIndex, int tableRow) {
    	Integer fullAction = Integer.valueOf(fullActionIndex);
    	int[] map = subRowInfo.get(fullAction);

    	return map[tableRow];
    }
    
    public int getColumnType(int col) {
    	if (col > 2) return 3;
    	else return 0;
    }
    
    public Class getColumnClass(int c) {
        return String.class;
    }
    
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public int getChoiceCount() {
        return getActionNameCount();
    }
    
    public String getChoice(int num) {
        return getFullActionName(num);
    }
    
    public void addXmlFile(String fileName) {
        File opFile = new File(fileName);
        
        // A missing file is reported in a dialog and not added; a file that exists is given to the
        // data parser and appended to the list.
        if (opFile.exists()) {
        	WepsDBFile file  = new WepsDBFile(fileName, false, parms);
            pData.addXmlFile(file);
            xmlFiles.add(file);       // hold the initial row file order
        } else {
            JOptionPane.showMessageDialog(null, "Can not find file: " + fileName);
        } 
    }
    
    public WepsDBFile getXmlFile(int row) {
    	if (row < xmlFiles.size() && row >= 0) {
    		return xmlFiles.get(row);
    	}
    	return null;
    }
    
    /**
     * Replaces the list without rebuilding the row maps; the detail table's sort calls
     * computeRowMaps afterwards.
     */
    public void setXmlFiles(ArrayList<WepsDBFile> ordered) {
    	xmlFiles = ordered;
    }
    
    public int getActionNameCount() {
    	return parms.getActionNameCount();
    }
    
    public String getActionName(int num) {
    	return parms.getActionName(num);
    }
    
    public String getFullActionName(int num) {
    	return parms.getFullActionName(num);
    }
    
    public DefnFileParser getParmInfo() {
    	return parms;
    }
    
    public String getChangedFiles() {
    	// Lists each modified file's name on its own line, in list order, and gives an empty
    	// string when nothing changed.
    	StringBuffer res = new StringBuffer();
    	
        for (int i = 0; i < xmlFiles.size(); i++) {
            WepsDBFile file = xmlFiles.get(i);
            if (file != null) {
            	if (file.isModified()) {
            		res.append(file.getFileName() + "\n");
            	}
            }
        }
        return res.toString();
    }
    
    public boolean isModified() {
        for (int i = 0; i < xmlFiles.size(); i++) {
            WepsDBFile file = xmlFiles.get(i);
            if (file != null) {
                if (file.isModified()) return true;
            }
        }
        return false; 
    }
    
    public boolean isModified(int row) {
        if (row < xmlFiles.size()) {
            WepsDBFile file = xmlFiles.get(row);
            if (file != null) {
            	return file.isModified();
            }
        }
        return false;	
    }
    
    /**
     * Saves each modified file to the configuration directory while collecting the saved and
     * failed names. It then shows one dialog: a count, a note that nothing was modified, or both
     * name lists.
     */
    public void saveAll() {
        // save modified files and report which operations were saved and which were not
        boolean saved = true;
        String badFiles = null;
        String goodFiles = null;
        int saveCount = 0;
        
        for (int i = 0; i < xmlFiles.size(); i++) {
            WepsDBFile file = xmlFiles.get(i);
            if (file != null) {
                if (file.isModified()) {
                    if (!file.saveFile(mcrewCfgDir)) {
                        saved = false;
                        if (badFiles == null) badFiles = file.getFileName();
                        else badFiles = badFiles + "\n" + file.getFileName();
                    }
                    else {
                    	++saveCount;
                    	if (goodFiles == null) goodFiles = file.getFileName();
                    	else goodFiles = goodFiles + "\n" + file.getFileName();
                    }
                }
            }
        }
        
        if (saved) {
        	if (saveCount > 0) {
        		JOptionPane.showMessageDialog(null, Integer.toString(saveCount) + " files saved.");
        	}
        	else JOptionPane.showMessageDialog(null, "No files were modified, none saved.");
        }
        else {
            String msg = "Some files were not saved.\n\n";
            
            if (goodFiles != null) msg = msg + "Operations Saved:\n" + goodFiles + "\n\n";
            
            JOptionPane.showMessageDialog(null, msg + "Operations Not Saved:\n" + badFiles);
        }
    }
    
    /**
     * Gives "???" for a row past the end of the list or for a null entry.
     */
    public String getFileName(int row) {
    	if (row < xmlFiles.size()) {
    		WepsDBFile file = xmlFiles.get(row);
            if (file != null) return file.getFileName();
            
            return "???";
    	} else return "???";
    }
    
    public String getFilePath(int row) {
    	if (row < xmlFiles.size()) {
    		WepsDBFile file = xmlFiles.get(row);
            if (file != null) return file.getPathName();
            
            return "???";
    	} else return "???";
    }
    
    public String getFilePathOnly(int row) {
    	if (row < xmlFiles.size()) {
    		WepsDBFile file = xmlFiles.get(row);
            if (file != null) return file.getPathOnly(dbDir);
            
            return "???";
    	} else return "???";
    }
    
    public void addBlankOperation(String filePath) {
    	// The new file is appended first and then cloned from whichever file is first in the list;
    	// it is given to the data parser only after cloning.
    	WepsDBFile file = new WepsDBFile(filePath, false, parms);
    	xmlFiles.add(file);
    	
    	// need to make it based on some other operation
    	file.createClone(mcrewCfgDir, xmlFiles.get(0), true);
    	pData.addXmlFile(file);
    }
    
    public void copyOperation(String filePath, int sourceOperation) {
    	WepsDBFile file = new WepsDBFile(filePath, false, parms);
    	// Here, unlike addBlankOperation, the clone is made before the file is appended, and false
    	// is passed as the last argument.
    	file.createClone(mcrewCfgDir, xmlFiles.get(sourceOperation), false);
    	pData.addXmlFile(file);
    	xmlFiles.add(file);
    }

    public String getOperationName(int row) {
    	return xmlFiles.get(row).getBaseName();
    }
    
    public void renameOperation(String newName, int row) {
        WepsDBFile file = xmlFiles.get(row);
        
        if (file != null) {
            file.changeName(mcrewCfgDir, newName);
        }
    }
    
    /**
     * The row is removed from the list only when the file's own delete succeeds; the row maps are
     * not rebuilt here.
     */
    public boolean deleteOperation(int row) {
        boolean success = false;
        WepsDBFile file = xmlFiles.get(row);
        
        if (file != null) {
            success = file.deleteFile();
            if (success) {
            	xmlFiles.remove(row);
            }
        }
        return success;
    }
    
    public boolean deleteProcess(int row, int process) {
        boolean success = false;
        WepsDBFile file = xmlFiles.get(row);
        
        if (file != null) {
            success = file.deleteProcess(process);
        }
        return success;
    }
    
    public boolean changeProcess(int row, int process, int actionType) {
        boolean success = false;
        WepsDBFile file = xmlFiles.get(row);
        
        if (file != null) {
            // Passes in an existing ActionValue for the same action from any loaded file, as found
            // by findSameAction, or null if no file has one.
            success = file.changeProcess(process, actionType, findSameAction(parms.getAction(actionType)));
        }
        return success;
    }
    
    private ActionValue findSameAction(OpAction action) {
    	// Searches the files in list order and returns the first match.
    	for (int r = 0; r < xmlFiles.size(); r++) {
    		WepsDBFile file = xmlFiles.get(r);
    		ActionValue a = file.find(action);
    		if (a != null) return a;
    	}
    	return null;
    }
    
    public boolean insertProcess(int row, int process, int actionType, boolean before) {
        boolean success = false;
        WepsDBFile file = xmlFiles.get(row);
        
        if (file != null) {
            success = file.insertProcess(process, actionType, before, findSameAction(parms.getAction(actionType)));
        }
        return success;
    }
    
    public WepsDBFile getFile(int row) {
    	if (row < xmlFiles.size()) {
    		return xmlFiles.get(row);
    	}
    	return null;
    }
    
    public boolean saveFile(int row) {
        boolean saved = false;
        if (row < xmlFiles.size()) {
            saved = (xmlFiles.get(row)).saveFile(mcrewCfgDir);
        }
        return saved; 
    }
    
    public void moveProcess(int file, int process, boolean right) {
        WepsDBFile dbFile = xmlFiles.get(file);
        
        if (dbFile != null) {
            if (right) dbFile.moveRight(process);
            else dbFile.moveLeft(process);
        }
    }
    
    public void checkProcesses(boolean sort) {
    	for (int i = 0; i < xmlFiles.size(); i++) {
            WepsDBFile file = xmlFiles.get(i);
            
            if (file != null) {
            	file.checkProcesses(sort);
            }
        }
    }
    
    public void checkNames() {
    	for (int i = 0; i < xmlFiles.size(); i++) {
            WepsDBFile file = xmlFiles.get(i);
            
            if (file != null) {
            	file.checkName();
            }
        }
    }
    
    public boolean outOfOrder(int row) {
    	if (row < xmlFiles.size()) {
    		WepsDBFile file = xmlFiles.get(row);
    		if (file != null) {
    			return file.isOutOfOrder();
    		}
    	}
    	return false;
    }
    
    public boolean nameMismatched(int row) {
    	if (row < xmlFiles.size()) {
    		WepsDBFile file = xmlFiles.get(row);
    		if (file != null) {
    			return file.isNameMismatched();
    		}
    	}
    	return false;
    }
    
    /**
     * Runs the file's process check with the fix flag and returns its result; rows past the end
     * give false.
     */
    public boolean checkOneOperation(int row, boolean attemptFix) {
    	if (row < xmlFiles.size()) {
    		WepsDBFile file = xmlFiles.get(row);
    		if (file != null) {
    			return file.checkProcesses(attemptFix);
    		}
    	}
    	return false;
    }
    
    // The column serves to indicate which column should be sorted
    // order: 1 = ascending, -1 = descending
    public void sort(int column, int order) {
    	// Each file is keyed by the upper-cased text of the given main-table column and grouped
    	// under ParamCompare, so numeric text orders by value: keys "10", "9" and "B" sort as 9,
    	// 10, B.
    	TreeMap tm = new TreeMap(new ParamCompare());
		
		for (int r = 0; r < xmlFiles.size(); r++) {
			String key = (String)getValueAt(r, column);
			key = key.toUpperCase();
			ArrayList alF = (ArrayList)tm.get(key);
			if (alF != null) {
				alF.add(Integer.valueOf(r));
			}
			else {
				ArrayList alFn = new ArrayList();
				alFn.add(Integer.valueOf(r));
				tm.put(key, alFn);
			}
		}

		// rebuild the file list in the order given by the ParamCompare comparator
		ArrayList<WepsDBFile> fullMapped = new ArrayList<WepsDBFile>();
		Collection vals = tm.values();
				
		if (order == 1) {
			for (Iterator vi = vals.iterator(); vi.hasNext(); ) {
				ArrayList alF = (ArrayList) vi.next();
			
				for (int i = 0; i < alF.size(); i++) {
					int fileIndex = ((Integer)alF.get(i)).intValue();
					fullMapped.add(xmlFiles.get(fileIndex));
				}
			}
			xmlFiles = fullMapped;
		}
		else if (order == -1) {
			ArrayList trans = new ArrayList();
			
			for (Iterator vi = vals.iterator(); vi.hasNext(); ) {
				trans.add(vi.next());
			}
			
			// Descending reverses the order of the key groups, but the files within a group keep
			// their original order.
			Collections.reverse(trans);
			
			for (int i = 0; i < trans.size(); i++) {
				ArrayList alF = (ArrayList) trans.get(i);
				
				for (int j = 0; j < alF.size(); j++) {
					int fileIndex = ((Integer)alF.get(j)).intValue();
					fullMapped.add(xmlFiles.get(fileIndex));
				}
			}

			xmlFiles = fullMapped;
		}
		// Rebuilds the row maps so that they follow the new file order.
		computeRowMaps();
    }
    
    /**
     * With editing off every row counts as read-only, and so does a row past the end of the list.
     */
    public boolean isReadOnly(int row) {
    	if (!allowEdits) return true;
    	else if (row < xmlFiles.size()) {
    		return xmlFiles.get(row).isReadOnly();
    	}
    	return true;
    }
    
    public void setShortNames(boolean onOff) {
    	shortNames = onOff;
    }
    
    /**
     * Moves the selected files to the front in the order given, followed by the rest in their
     * current order. Selecting rows 3 and 1 of five files gives 3, 1, 0, 2, 4. The row maps are
     * not rebuilt here.
     */
    public void promote(int[] selected) {
    	ArrayList promoted = new ArrayList();
    	for (int i = 0; i < selected.length; i++) {
    		promoted.add(xmlFiles.get(selected[i]));
    	}
    	for (int i = 0; i < xmlFiles.size(); i++) {
    		boolean isPromoted = false;
    		for (int j = 0; j < selected.length; j++) {
    			if (selected[j] == i) {
    				isPromoted = true;
    				break;
    			}
    		}
    		if (!isPromoted) promoted.add(xmlFiles.get(i));
    	}
    	xmlFiles = promoted;
    }
}
