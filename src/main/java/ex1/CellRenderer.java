/*
 * Renders a JTable cell as a text area and picks its background from the row's state in the model
 * attached with setModel, either an OprnTableModel or a CropTableModel. Text starting with "--" is
 * grey, and a selected cell uses the selection colour. Otherwise column 1 marks out-of-order rows
 * red (operation model only), modified rows yellow and name-mismatched rows pink. A row whose file
 * is read-only turns grey over any of those. One instance draws every cell, so font, wrapping and
 * background are set again on each call.
 */
package ex1;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

public class CellRenderer extends JTextArea implements TableCellRenderer {
  
  private Font theFont; 
  private OprnTableModel omodel;
  private CropTableModel cmodel;
  private String theId;
  /**
   * When negative, the view row is used as given; when zero or more, the view row is mapped
   * through omodel.getLogicalRow before any operation model lookup.
   */
  private int modelTab;
  private int highlightRow;
      
  public CellRenderer( Font theFont, String theId, int modelTab ) {
    setOpaque( true ); //Must do this for background to show up.
    this.theFont = theFont;
    setFont( theFont );
    this.omodel = null;
    this.cmodel = null;
    this.theId = theId;
    this.modelTab = modelTab;
    highlightRow = -1;
  }
      
  public Component getTableCellRendererComponent(
    JTable table, Object value,
    boolean isSelected, boolean hasFocus,
    int row, int column ) {
    
    // Resets a bold font left on this shared component back to the constructor's font.
    if ( getFont().isBold() ) setFont( theFont );
    // Only a free-text crop cell wraps, so each cell starts unwrapped.
    setLineWrap( false ); setWrapStyleWord( false );
    int modRow = row;    
    // A cell without a value is drawn as empty text, under the same colour rules.
    if ( value == null ) value = "";
    if ( value != null ) {          
      String cellVal = value.toString();
      setText( cellVal );      
      if ( cellVal.startsWith( "--" )) { setBackground( Color.lightGray );  }
      else if ( isSelected ) { 
        // Selecting a cell adds its whole row to the table's selection, from inside rendering.
        // Other selected rows stay selected.
        if ( !table.isRowSelected( row ) ) table.addRowSelectionInterval( row, row );
        setBackground( table.getSelectionBackground() );
      }
      else {
        WepsDBFile xml = null;        
        if ( omodel != null ) {
          if ( modelTab >= 0 ) {
            // The mapped row is used for every operation model query below, while selection checks
            // keep the view row.
            modRow = omodel.getLogicalRow( modelTab, row );
          }
          xml = omodel.getXmlFile( modRow );
        }
        else if ( cmodel != null ) {
          xml = cmodel.getXmlFile( modRow );
          // type 2 columns hold free text
          if ( cmodel.getColumnType( column ) == 2 ) { 
            setLineWrap( true ); setWrapStyleWord( true ); 
          }
        }
        
        if ( column == 1 ) {        
          // With no model attached, column 1 follows the selection like any other column.
          if ( omodel == null && cmodel == null ) {
            if ( table.getSelectedRow() == row ) this.setBackground( table.getSelectionBackground() );
            else this.setBackground( table.getBackground() );
          }
          else if ( omodel != null ) {
            // The order of checks sets priority: out of order wins over modified, and modified
            // wins over a name mismatch.
            if ( omodel.outOfOrder( modRow )) {
              this.setBackground( Color.RED );
            }
            else if ( omodel.isModified( modRow )) {
              this.setBackground( Color.YELLOW );
            }
            else if ( omodel.nameMismatched( modRow )) {
              this.setBackground( Color.PINK );
            }
            else {              
              if ( table.getSelectedRow() == row ) this.setBackground( table.getSelectionBackground() );
              else this.setBackground( table.getBackground() );
            }
          }
          else {
            if ( cmodel.isModified( modRow )) {
              this.setBackground( Color.YELLOW );
            }
            else if ( cmodel.nameMismatched( modRow )) {
              this.setBackground( Color.PINK );
            }
            else {              
              if ( table.getSelectedRow() == row ) this.setBackground( table.getSelectionBackground() );
              else this.setBackground( table.getBackground() );
            }
          }
        }
        else {        
          if ( table.getSelectedRow() == row ) this.setBackground( table.getSelectionBackground() );
          else this.setBackground( table.getBackground() );
        }
        // Checked after every colour choice in this branch, so a read-only file's row is grey
        // unless the cell starts with "--" or is selected.
        if ( xml != null && xml.isReadOnly() ) {
          setBackground( Color.lightGray );
        }        
      }
    }    
    return this;
  }  
  
  /**
   * Setting one model does not clear the other; rendering tests the operation model first.
   */
  public void setModel( OprnTableModel omodel ) { this.omodel = omodel; }
  public void setModel( CropTableModel cmodel ) { this.cmodel = cmodel; }
}
