/*
 * Widens the popup list of a combo box so the longest item text fits, redoing the sizing on every
 * UI change and again each time the popup is about to open. setText lets any text be shown as the
 * selection, even on a box that is not editable.
 */
package usda.weru.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicComboPopup;

public class WepsComboBox extends JComboBox {

	public WepsComboBox() {
		
	}
	
	public WepsComboBox(Vector items) {
		super(items);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		resizeComboPopup();
		
	}
	
    private void resizeComboPopup() {
        FontMetrics fm = getFontMetrics(getFont());
        // The popup is taken to be the UI's first accessible child; if there is none, there is
        // nothing to size.
        BasicComboPopup cp = (BasicComboPopup)getUI().getAccessibleChild(this, 0);
        if(cp==null) return;
        // The width starts at the box's preferred width and grows to the pixel width of the widest
        // item in the current font. For example, a preferred width of 120 and an item measuring
        // 180 pixels gives 180.
        int popupSize = (int)getPreferredSize().getWidth();
        for(int i=0;i<getItemCount();i++) {
        	String itemText = getItemAt(i).toString();
            if(itemText != null && popupSize < fm.stringWidth(itemText))
            	popupSize = fm.stringWidth(itemText);
        }
        //Check if another component has forced a wider JComboBox
        if(getWidth()>popupSize) {
            popupSize = getWidth();
        }

        //The scrollbar width should also be taken into account
        Component c = cp.getComponent(0);
        int correction = 0;

        if(c instanceof JScrollPane)  {
        	
            JScrollPane jsp = (JScrollPane)c;
            //add the scrollbar width
            if(jsp.getVerticalScrollBar().isVisible()) {
                correction += jsp.getVerticalScrollBar().getWidth();
            }
        }
        //Finally set the new size
        cp.setPreferredSize(new Dimension(popupSize+correction, cp.getPreferredSize().height));
        // The popup gets a BorderLayout and its scroll pane is put back in the center, so the list
        // fills the new preferred width.
        cp.setLayout(new BorderLayout());
        cp.add(c, BorderLayout.CENTER);
    }
    
    @Override
    public void firePopupMenuWillBecomeVisible() {
    	// Sizing again before the listeners are told keeps the popup in step with items added
    	// since the last UI update.
    	resizeComboPopup();
    	super.firePopupMenuWillBecomeVisible();
    	}
    
    public void setText(String text) {
    	// On a box that is not editable, setSelectedItem only takes values already in the model.
    	// Making the box editable for the call lets any text through, and the old state is then
    	// restored.
    	if(!this.isEditable()) {
    		this.setEditable(true);
    		this.setSelectedItem(text);
    		this.setEditable(false);
    	} else {
    		this.setSelectedItem(text);
    	}
    }
}
