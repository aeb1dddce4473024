/*
 * Shows one action's parameters as a Swing table and hands every row and cell to the parent
 * operations model. The first three columns are number, name and subdirectory, and each further
 * column is one parameter described by the definition parser for this action index. Rows are the
 * parent's per-action rows, so one file can span several of them. Sorting groups files by a
 * column's text, writes the new file order back into the parent, and then has the parent rebuild
 * the row maps that all later lookups use.
 */
package ex1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

public class OpDetailTableModel extends AbstractTableModel {
    private int modelTab;
    private OprnTableModel opModel;	// the parent operations table model
    private boolean altUnits;
    private DefnFileParser parms;
    
    public OpDetailTableModel(int whichTab, OprnTableModel parent, DefnFileParser parmInfo) {
    	modelTab = whichTab;
        opModel = parent;
        altUnits = false;
        parms = parmInfo;
    }
    
    /**
     * Three fixed columns plus one per parameter of this action, so an action with 5 parameters
     * gives 8 columns.
     */
    public int getColumnCount() {
    	return 3 + parms.getOpParmCount(modelTab);
    }
    
    public Class getColumnClass(int c) {
    	// The class comes from the first row's value, so an empty table or a null first cell
    	// reports String.
    	Object val = (getRowCount() > 0) ? getValueAt(0, c) : null;
    	if (val != null) return val.getClass();
    	
    	return String.class;
    }
    
    public boolean isCellEditable(int row, int col) {
    	if (col <= 2) return false;
    	else if (opModel.getEdit()) {
    		int rowMapped = opModel.getLogicalRow(modelTab, row);
        	if (opModel.isReadOnly(rowMapped)) return false;
        	
        	// A parameter cell is editable only when editing is on, the row's file is not
        	// read-only, and the first parameter column does not show "--".
        	String txt = (String)getValueAt(row, 3);
        	return !"--".equals(txt);
        } else {
        	return false;
    	}
    }
    
    public int getRowCount() {
        return opModel.getRowCount(modelTab);
    }
    
    public void setAltUnits(boolean on) {
    	altUnits = on;
    }
    
    public int getColumnType(int col) {
    	if (col <= 2) return 0;
    	
    	// The parser numbers parameters from zero, so three is subtracted and column 3 becomes
    	// parameter 0.
    	col -= 3;
    	return parms.getOpParmType(modelTab, col);
    }
    
    public int getChoiceCount(int col) {
        if (col <= 2) return 0;
        
        col -= 3;
        return parms.getOpChoiceCount(modelTab, col);
    }
    
    public String getChoice(int c, int num) {
        if (c <= 2) return "???";
        
        c -= 3;
        return parms.getOpChoice(modelTab, c, num);
    }
    
    public String getColumnName(int column) {
    	if (column == 0) return "Num";
    	else if (column == 1) return "Name";
    	else if (column == 2) return "Subdirectory";
    	else {
    		column -= 3;
    		return  parms.getOpParmPrompt(modelTab, column, altUnits);
    	}   	
    }
    
    public Object getValueAt(int row, int column) {
    	if (column <= 2) return opModel.getValueAt(modelTab, row, column);
        else {
            return opModel.getValueAt(modelTab, row, column);
        }
    }
    
    public void setValueAt(Object val, int row, int column) {
        // can't edit the xml file reference!
        if (column <= 2) return;
        
        String valueStr = (String) val;
        if (valueStr != null) {
        	opModel.setValueAt(val, modelTab, row, column);
        }
    }
    
    // The column serves to indicate which column should be sorted, remember we have the actionIndex too
    // order: 1 = ascending, -1 = descending
    public void sort(int column, int order) {
    	// now match the sort order for the parent
    	HashSet completed = new HashSet();
		TreeMap tm = new TreeMap(new ParamCompare());
		int rows = opModel.getRowCount(modelTab);
		
		for (int r = 0; r < rows; r++) {
			// for ea row
			String key = (String)getValueAt(r, column);
			// Upper-casing makes the ordering ignore case. A cell without a value sorts as empty text.
			key = (key == null) ? "" : key.toUpperCase();
			// what is its file id?
			Integer fileId = opModel.getLogicalRow(modelTab, r);
			// A file that spans several rows is keyed once, by its first row, so all of its rows
			// move together.
			if (!completed.contains(fileId)) {
				completed.add(fileId);
				
				// Files with equal keys share one list and keep their row order within it.
				ArrayList alF = (ArrayList)tm.get(key);
				if (alF != null) {
					alF.add(fileId);
				}
				else {
					ArrayList alFn = new ArrayList();
					alFn.add(fileId);
					tm.put(key, alFn);
				}
			}
		}

		// rebuild the file list in the order given by the ParamCompare comparator
		ArrayList fullMapped = new ArrayList();
		Collection vals = tm.values();
				
		// An order other than 1 or -1 leaves the file list as it is, but the maps are still
		// rebuilt.
		if (order == 1) {
			for (Iterator vi = vals.iterator(); vi.hasNext(); ) {
				ArrayList alF = (ArrayList) vi.next();
			
				for (int i = 0; i < alF.size(); i++) {
					int file = ((Integer)alF.get(i)).intValue();
					fullMapped.add(opModel.getXmlFile(file));
				}
			}
			opModel.setXmlFiles(fullMapped);
		}
		else if (order == -1) {
			ArrayList trans = new ArrayList();
			
			for (Iterator vi = vals.iterator(); vi.hasNext(); ) {
				trans.add(vi.next());
			}
			
			Collections.reverse(trans);
			
			for (int i = 0; i < trans.size(); i++) {
				ArrayList alF = (ArrayList) trans.get(i);
				
				for (int j = 0; j < alF.size(); j++) {
					int file = ((Integer)alF.get(j)).intValue();
					fullMapped.add(opModel.getXmlFile(file));
				}
			}

			opModel.setXmlFiles(fullMapped);
		}
		// The parent's row maps are indexed by the old file order, so they must be rebuilt after
		// the list is replaced.
		opModel.computeRowMaps();
    }
    
    public int getModelTab() {
    	return modelTab;
    }
}
