/*
 * Table model over a list of crop data files, one row per WepsDBFile, with columns for row number,
 * file name and path, then parameter columns from crop_defn.xml in the config directory. The
 * constructor builds the definition, display and data parsers. addXmlFile and copyCrop run each
 * new file through the data parser before appending it as a row. Parameter cells are read and
 * written on the row's file through the ParamDef at column minus 3, in the units chosen by
 * altUnits. Row order exists only in xmlFiles, so sort and promote reorder that list and every
 * row-indexed method follows it.
 */
package ex1;

import de.schlichtherle.io.File;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class CropTableModel extends AbstractTableModel 
{
  private DefnFileParser          parms;
  private DataFileParser          pData;
  private DispFileParser          pDisp; 
  /**
   * When true, column prompts and parameter values are read and written in the alternate units.
   */
  private boolean                 altUnits;
  /**
   * Starts false, so no parameter cell is editable and every row reports read-only until
   * setEdit(true).
   */
  private boolean                 allowEdits    = false;
  private String                  mcrewCfgDir;
  /**
   * Index i of this list is table row i.
   */
  private ArrayList<WepsDBFile>   xmlFiles;
  private String                  dbDir;
  
  //------------------------------------------------------------------------------
  public CropTableModel( String configDir, String dbDir ) {
    parms                 = new DefnFileParser( configDir + "/crop_defn.xml", true );
    pDisp                 = new DispFileParser( parms, configDir + "/crop_display.xml", true );    
    pData                 = new DataFileParser( parms,   configDir, true );
    altUnits              = false;
    this.mcrewCfgDir      = configDir;    
    xmlFiles              = new ArrayList<WepsDBFile>();
    this.dbDir            = dbDir;
  }  
  //------------------------------------------------------------------------------  
  public DispFileParser getDispFileParser() { return pDisp; }
  //------------------------------------------------------------------------------
  public int getColumnCount() { return parms.getParmCount() + 3; }  
  //------------------------------------------------------------------------------
  public int getRowCount() {
    return xmlFiles.size();
  }  
  //------------------------------------------------------------------------------
  public void setAltUnits( boolean alt ) { altUnits = alt; }
  //------------------------------------------------------------------------------
  public String getColumnName( int columnIndex ) 
  {     
    // The column index goes to the definition parser as is, together with the unit choice.
    return parms.getParmPrompt( columnIndex, altUnits );
  }
  //------------------------------------------------------------------------------
  public String getChangedFiles() {
    // Each modified file's name is followed by a newline; the result is empty when nothing
    // changed.
    StringBuffer sbuff = new StringBuffer();
    for ( int i = 0; i < xmlFiles.size(); ++i ) {
      WepsDBFile xmlFile = xmlFiles.get( i );
      if ( xmlFile != null && xmlFile.isModified() ) {
        sbuff.append( xmlFile.getFileName() + "\n" );
      }
    }
    return sbuff.toString();
  }
  //------------------------------------------------------------------------------
  public Object getValueAt( int rowIndex, int columnIndex ) 
  { 
    // Row numbers are shown 1-based: row 0 shows "1".
    if ( columnIndex == 0 ) return Integer.toString( rowIndex + 1 );
    else if ( columnIndex == 1 ) {
      return getFileName( rowIndex );
    }
    else if ( columnIndex == 2 ) {
      // The path is shown relative to dbDir.
      if ( rowIndex < xmlFiles.size() ) return xmlFiles.get( rowIndex ).getPathOnly( dbDir );
      return "???";
    }
    else { 
      if ( rowIndex < xmlFiles.size() ) 
      {
        // Parameter columns start at 3, so column 3 reads definition 0.
        ParamDef parmDef = parms.getColumn( columnIndex - 3 );      
        if ( parmDef != null ) 
        {
          WepsDBFile xmlFile = xmlFiles.get( rowIndex );
          if ( xmlFile != null ) {
            return xmlFile.getValue( parmDef, altUnits );
          }
          else return "???";
        }
        return "???"; 
      }
      return "???";
    }
  }
  //------------------------------------------------------------------------------  
  public void setValueAt( Object aValue, int rowIndex, int columnIndex ) 
  {    
    // The row number and name columns are never written.
    if ( columnIndex <= 1 ) return;

    // Editors must hand back a String for this cast; a null edit is dropped.
    String s = (String) aValue;  
    if ( s == null ) return;
    if ( rowIndex < xmlFiles.size() ) 
    {
      ParamDef parmDef = parms.getColumn( columnIndex - 3 );      
      if ( parmDef != null ) 
      {
        WepsDBFile xmlFile = xmlFiles.get( rowIndex );
        if ( xmlFile != null ) {
          // The text is stored in the file in the current unit setting.
          xmlFile.setValue( parmDef, s, altUnits );
        }
      }
    }   
  }
  //------------------------------------------------------------------------------
  public boolean isModified() {
    for ( int i = 0; i < xmlFiles.size(); ++i ) {
      WepsDBFile xmlFile = xmlFiles.get( i );
      if ( xmlFile != null && xmlFile.isModified() ) return true;
    }
    return false;
  }
  //------------------------------------------------------------------------------
  public void setEdit( boolean allowEdits ) {
    this.allowEdits = allowEdits;
  }    
  //------------------------------------------------------------------------------
  public int getColumnType( int col ) { return parms.getType( col ); }  
  //------------------------------------------------------------------------------
  public Class getColumnClass( int columnIndex ) {
    // Takes the class of row 0's value; with no rows every column gives a String ("1" or "???"),
    // so the class is String.
    Object val = getValueAt( 0, columnIndex );
    if ( val != null ) return val.getClass();
    else {
      return String.class;
    }
  }//getColumnClass
  //------------------------------------------------------------------------------
  public boolean isCellEditable( int rowIndex, int columnIndex ) 
  {
    //  uneditable columns: row number, name, path
    if ( columnIndex <= 2 ) return false;
    // A read-only file locks its cells even when edits are on; a row past the end falls through to
    // the edit flag.
    if ( rowIndex < xmlFiles.size() ) {
      WepsDBFile xml = xmlFiles.get( rowIndex );
      if ( xml.isReadOnly() ) return false;
    }
    return allowEdits;
  }//isCellEditable  
  //------------------------------------------------------------------------------
  public int getChoiceCount( int columnIndex ) { return parms.getChoiceCount( columnIndex ); }
  //------------------------------------------------------------------------------
  public String getChoice( int columnIndex, int choice ) { return parms.getChoice( columnIndex, choice ); }    
  //------------------------------------------------------------------------------
  public void addXmlFile( String fn ) {
    // Uses the archive-aware File from de.schlichtherle.io; a missing file shows a dialog and adds
    // no row.
    File xmlFile = new File( fn );
    if ( xmlFile.exists()) {
      // The data parser fills the new file's values before it becomes a row.
      WepsDBFile newXml = new WepsDBFile( fn, true, parms );
      pData.addXmlFile( newXml );
      xmlFiles.add( newXml );
    }
    else {
      JOptionPane.showMessageDialog( null, "Can not find file: " + fn );
    }
  }  
  //------------------------------------------------------------------------------
  public void saveAll() {
    String badFiles = "";
    for ( int i = 0; i < xmlFiles.size(); ++i ) {
      WepsDBFile xmlFile = xmlFiles.get( i );
      if ( xmlFile != null && xmlFile.isModified() ) {
        // Only modified files are written. The dialog lists those that could not be saved.
        if ( !xmlFile.saveFile( mcrewCfgDir ) ) badFiles += "\n" + xmlFile.getFileName();
      }
    }
    if ( badFiles.length() > 0 ) JOptionPane.showMessageDialog( null, "Some files were not saved.\n\nCrops Not Saved:" + badFiles );
    else JOptionPane.showMessageDialog( null, "Files saved" );
  }  
  //------------------------------------------------------------------------------
  public String getFileName( int row ) 
  {
    if ( row < xmlFiles.size() ) {
      WepsDBFile xmlFile = xmlFiles.get( row );
      if ( xmlFile != null ) return xmlFile.getFileName();
      else return "???";
    }
    else return "???";
  }  
  //------------------------------------------------------------------------------
  public String getFilePath( int row ) 
  {
    if ( row < xmlFiles.size() ) {
      WepsDBFile xmlFile = xmlFiles.get( row );
      if ( xmlFile != null ) return xmlFile.getPathName();
      else return "???";
    }
    else return "???";
  }  
  //------------------------------------------------------------------------------    
  public boolean isModified( int row ) {
    // An index outside the list throws, since there is no range check here.
    WepsDBFile xmlFile = xmlFiles.get( row );
    if ( xmlFile != null ) return xmlFile.isModified();
    else return false;
  }
  //------------------------------------------------------------------------------
  public boolean nameMismatched( int row ) {
    WepsDBFile xmlFile = xmlFiles.get( row );
    if ( xmlFile != null ) return xmlFile.isNameMismatched();
    else return false;
  }
  //------------------------------------------------------------------------------
  public void copyCrop( String newName, int row ) 
  {
    // Creates a file under the new name, clones it from the row, parses it and appends it as the
    // last row.
    WepsDBFile newXml = new WepsDBFile( newName, true, parms );
    newXml.createClone( mcrewCfgDir, xmlFiles.get( row ), false );
    pData.addXmlFile( newXml );
    xmlFiles.add( newXml );
  }  
  //------------------------------------------------------------------------------
  public String getCropName( int row ) { return xmlFiles.get( row ).getBaseName(); }
  //------------------------------------------------------------------------------
  public void renameCrop( String newName, int row ) {
    WepsDBFile xmlFile = xmlFiles.get( row );
    if ( xmlFile != null ) {
      // The file does the rename itself, given the config directory.
      xmlFile.changeName( mcrewCfgDir, newName );
    }
  }
  //------------------------------------------------------------------------------
  public void checkNames() {
    for ( int i = 0; i < xmlFiles.size(); ++i ) {
      WepsDBFile xmlFile = xmlFiles.get( i );
      if ( xmlFile != null ) xmlFile.checkName();
    }
  }
  //------------------------------------------------------------------------------
  public boolean deleteCrop( int row ) {
    boolean deleted = false;
    WepsDBFile xmlFile = xmlFiles.get( row );
    if ( xmlFile != null ) {
      // The row is removed only when the delete succeeds, so a failed delete leaves the table
      // unchanged.
      deleted = xmlFile.deleteFile(); 
      if ( deleted ) xmlFiles.remove( row );
    }      
    return deleted;
  }  
  //------------------------------------------------------------------------------
  public boolean saveFile( int index ) {
    if ( index < xmlFiles.size() ) {
      // An index past the end returns false without saving anything.
      return xmlFiles.get( index ).saveFile( mcrewCfgDir );
    }
    else return false;
  }  
  //------------------------------------------------------------------------------
  public void sort( int col, int dir ) {        
    // Groups row indices by upper-cased cell text in a TreeMap ordered by ParamCompare; rows with
    // equal text stay together in their current relative order. For example, rows "b", "A", "a"
    // give key "B" with [0] and key "A" with [1, 2].
    TreeMap<String,ArrayList<Integer>> orderMap = new TreeMap<String,ArrayList<Integer>>( new ParamCompare() );
    for ( int row = 0; row < xmlFiles.size(); ++row ) {
      // Cell values in the sorted column must be Strings or this cast fails. A cell without a
      // value sorts as empty text.
      String cellText = (String)getValueAt( row, col );
      cellText = ( cellText == null ) ? "" : cellText.toUpperCase();
      ArrayList<Integer> rowList = orderMap.get( cellText );
      if ( rowList != null ) rowList.add( row ); 
      else {
        rowList = new ArrayList<Integer>();
        rowList.add( row );
        orderMap.put( cellText, rowList );
      }
    }    
    
    ArrayList<WepsDBFile> newIndex = new ArrayList<WepsDBFile>();
    Collection<ArrayList<Integer>> vals = orderMap.values();
    // dir 1 walks the groups in map order; dir -1 reverses the groups; any other value leaves the
    // order unchanged.
    if  ( dir == 1 ) {
      for ( ArrayList<Integer> rowList: vals )
      {
        for ( int row = 0; row < rowList.size(); ++row ) {
          Integer i = rowList.get( row );
          newIndex.add( xmlFiles.get( i.intValue()));
        }        
      }
      xmlFiles = newIndex;
    }
    else if ( dir == -1 ) {      
      ArrayList<ArrayList<Integer>> rowListList = new ArrayList<ArrayList<Integer>>();
      Iterator<ArrayList<Integer>> iter = vals.iterator();
      while ( iter.hasNext() ) { rowListList.add( iter.next()); }
      // Only the groups are reversed, not the rows inside them: groups [1, 2] then [0] become [0]
      // then [1, 2], giving rows 0, 1, 2.
      Collections.reverse( rowListList );
      for ( int row = 0; row < rowListList.size(); ++row ) {
        ArrayList<Integer> rowList = rowListList.get( row );
        for ( int i = 0; i < rowList.size(); ++i ) {
          Integer index = rowList.get( i );
          newIndex.add( xmlFiles.get( index.intValue() ));
       }
      }
      xmlFiles = newIndex;
    }
  }
  //------------------------------------------------------------------------------  
  public WepsDBFile getXmlFile( int row ) { 
    // Gives null past the end; the renderer uses the result to check read-only status.
    if ( row < xmlFiles.size() ) return xmlFiles.get( row );
    else return null;    
  }
  //------------------------------------------------------------------------------
  public boolean isReadOnly( int row ) 
  {
    // With edits off, every row is read-only whatever its file says.
    if ( !allowEdits  ) return true;
    if ( row < xmlFiles.size() )  return xmlFiles.get( row ).isReadOnly();
    else return true; 
  }
  //------------------------------------------------------------------------------
  public void promote( int[] rows ) {    
    // Moves the given rows to the top in the order given, followed by the remaining rows in their
    // current order; for example, rows {3, 1} among five rows give 3, 1, 0, 2, 4.
    ArrayList<WepsDBFile> newIndex = new ArrayList<WepsDBFile>();
    for ( int i = 0; i < rows.length; ++i ) {
      newIndex.add( xmlFiles.get( rows[i]));
    }    
    for ( int j = 0; j < xmlFiles.size(); ++j ) {
      boolean added = false;
      for ( int i = 0; i < rows.length; ++i ) {
        if ( rows[i] == j ) { added = true; break; }
      }
      if (!added ) newIndex.add( xmlFiles.get( j ));
    }
    xmlFiles = newIndex;
  }  
  //------------------------------------------------------------------------------
  public void getVisibleList( ArrayList<Integer> visible, ArrayList<Integer> invisible, int group ) {
    // Splits parameter indices into those shown and hidden for the display group; both lists are
    // appended to, not cleared.
    int parmCount = parms.getParmCount();    
    for ( int i = 0; i < parmCount; ++i ) {
      ParamDef parmDef = parms.getColumn( i );
      if ( pDisp.isInCategory( parmDef, group )) visible.add( i );
      else invisible.add( i );
    }
  }  
}
