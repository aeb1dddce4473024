/*
 * Pairs a parameter's fixed definition with its current text value and a flag that is set when an
 * edit changes that value. Choice parameters (type 3) store the choice number as text and display
 * the matching choice string. Other types can be shown and entered in alternate units, converted
 * through the definition.
 */
package ex1;

import javax.swing.JOptionPane;

public class ParameterVal {
	private ParamDef info;  // constant info
	private String   value; // variable value
    
	private boolean modified;
	
	ParameterVal(ParamDef i, String v) {
        info = i;
        value = v;
        
        modified = false;
	}
	
	public String getVal(boolean alt) {
		if (info.getType() != 3) {
			if (!alt) return value;
			else return info.getAltValue(value);
		}
		else {		
			// choice parameters store the choice number as their value
			int vNum = -999;
			
			try {
				vNum = Integer.parseInt(value);
			}
			catch (NumberFormatException nfe) {
				ErrorSink.add("Error in number: '" + value + "' for parameter " + info.name);
			}
		
			// Text that is not an integer is reported to ErrorSink and shown as "???", and so is a
			// number with no matching choice.
			if (vNum != -999) {
				String choice = info.findChoiceString(vNum);
				if (choice != null) return choice;
			}
			return "???";
		}
	}
	
	public String getRawVal() {
        return value;
    }
	
	public boolean setVal(String newVal, boolean alt) {
        boolean pass = true;
        
        // validate numeric input
        switch (info.getType()) {
        	case 0:
        		try {
        			Float.valueOf(newVal);
        		}
        		catch(NumberFormatException nfe) {
        			JOptionPane.showMessageDialog(null, "You must enter a float value for this parameter",
                                                  "Invalid Float Number", JOptionPane.ERROR_MESSAGE);
        			pass = false;
        		}
        		break;
        	case 1:
        		try {
        			Integer.valueOf(newVal);
        		}
        		catch(NumberFormatException nfe) {
        			JOptionPane.showMessageDialog(null, "You must enter an integer value for this parameter",
                                                  "Invalid Integer Number", JOptionPane.ERROR_MESSAGE);
        			pass = false;
        		}
        		break;
        }
        
        if (!pass) return pass;
        
        // Store English or metric, since on display we interpret right
		String enterSave = newVal;
		if (alt) enterSave = info.getAltRevValue(newVal);

		if (info.getType() != 3) {
			// The flag is set only when the stored text actually changes, so re-entering the same
			// value leaves it false.
			if (!enterSave.equals(value)) {
	    		modified = true;
	    		value = enterSave;
	    	}
		}
		else {
			// store the choice number
            int intVal = info.findChoiceVal(enterSave);
			
			// check again for valid values
			if (intVal >= 0) {
                // A choice text with no match gives a negative number and is ignored, but true is
                // still returned.
                String val = String.valueOf(intVal);
				if (!val.equals(value)) {
					modified = true;
					value = val;
				}
			}
		}
	    return true;
    }
    
    public boolean isModified() {
		return modified;
	}
    
	public String getName() {
		return info.name;
	}
	
    public ParamDef getInfo() {
        return info;
    }
}
