package usda.weru.util;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Class used to get the named components out of a panel and put them into 
 * a hashtable with string keys mapped to vectors of java.awt.Component values. The key is the component
 * name up to the first colon. The instance then can directly modify the text fields, check boxes and
 * radio buttons placed in the hashtable by setting the key:value pair to whatever is loaded in the text file.
 */
public class LoadProperties {
    
    /**
     * Each key is a component name cut at the first colon. Several components may share one key.
     */
    private Hashtable<String, Vector<Component>> HT_comp;
    
    /**
     * Constructor for the LoadProperties class. Simply creates a new Hashtable to store the key:value pairs.
     */
    public LoadProperties() {
        HT_comp = new Hashtable<>();
    }
    /**
     * Adds the key and java.awt.Component to the Hashtable Instance. Key is the names of control without the following colons.
     * 
     * @param key String of the name of the JComponent.
     * @param value JComponent to add to the Hashtable.
     */
    public void addToTable(String key, Component value) {
        //create vector if not exists, add if does
        if(HT_comp.containsKey(key)) {
            Vector<Component> temp = HT_comp.get(key);
            temp.add(value);
        } else {
            Vector<Component> newv = new Vector<>();
            newv.add(value);
            HT_comp.put(key, newv);
        }
    }
    
    /**
     * Takes a JComponent and recursively adds that objects subcomponents to the Hashtable.
     * 
     * @param jComp JComponent containing the fields to link to the data file.
     */
    public void getChildren(JComponent jComp) {
        
        for(Component child: jComp.getComponents()) {
            String childName = child.getName();
            
            // Unnamed components are skipped, but their children are still searched.
            if( !"".equals(childName) && childName != null ) {
                //If tagged text then remove tag information
                if(childName.contains(":")) {
                    // For example, "rate:kg" is stored under "rate".
                    childName = childName.substring(0,childName.indexOf(":"));
                }
                //Add item to table
                this.addToTable(childName,child);
            }
            
            // Only JComponent children are descended into.
            if(child instanceof JComponent) {
                getChildren((JComponent)child);
            }
        }
    }
    
    /**
     * Recursively adds all subcomponents of a JComponent to the Hashtable.
     * 
     * @param inJOp Parent JComponent to link to the data file.
     */
    public void setupPropertyHashtable(JComponent inJOp) {
        getChildren(inJOp);
    }
    
    /**
     * Method to input data into the project by changing the values in the components in
     * the Hashtable to the values associated with that variable.
     * 
     * @param key The name of the field. Typically matches what appears before colon in the Text Field.
     * @param contents String containing the value to place into the field.
     */
    public void loadData(String key, String contents) {
        Vector<Component> val = HT_comp.get(key);
        
        if(val == null) {
            return;
        }
        
        //Stops at the first text field for the key
        for(Component temp: val) {
            if(temp instanceof JTextField) {
                JTextField fill = (JTextField)temp;
                fill.setText(contents);
                break;
            } else if(temp instanceof JCheckBox) {
                JCheckBox fill = (JCheckBox)temp;
                // The box is checked only when the trimmed contents equal "1". Null contents throw
                // here.
                fill.setSelected("1".equals(contents.trim()));
            } else if(temp instanceof JRadioButton) {
                JRadioButton fill = (JRadioButton)temp;
                // The tag after the colon must equal the contents: a button named "soil:2" is
                // selected by "2", and one named "soil:12" is not.
                if(fill.getName().trim().endsWith(":" + contents)) {
                    fill.setSelected(true);
                }
            }
            
        }
    }
}
