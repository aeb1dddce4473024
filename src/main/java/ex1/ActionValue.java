/*
 * Holds the parameter values of one action, one value per ParamDef column of its OpAction, and
 * answers questions about that action's code, id and groups by asking the OpAction. Values come
 * from the columns' defaults through fillWithDefaultParms or one at a time through addParm. An
 * OpAction must be set through setAction or the copy constructor before any method that reads it
 * is called.
 */
package ex1;

import java.util.Collection;
import java.util.HashMap;

public class ActionValue  
{
  /**
   * Keyed by column definition, so adding a value for a column already present replaces the
   * earlier value.
   */
  private HashMap<ParamDef, ParameterVal> children      = new HashMap<ParamDef, ParameterVal>();     
  private OpAction opA;
  
  public ActionValue() {}
  /**
   * The copy shares the same OpAction but gets its own map, filled with new ParameterVal objects
   * built from each source value's info and raw value.
   */
  public ActionValue( ActionValue val ) {
    opA = val.opA;
    for ( ParameterVal parm : (Collection<ParameterVal>) val.getAllParms() ) {
      ParameterVal newParm = new ParameterVal( parm.getInfo(), parm.getRawVal() );
      children.put( parm.getInfo(), newParm );
    }
  }
  /**
   * Walks columns 0 to getNumChildParms()-1 and stores each column's pseudo value, replacing any
   * value already set for that column.
   */
  public void fillWithDefaultParms() {
    int parmCount = opA.getNumChildParms();
    for ( int i = 0; i < parmCount; ++i ) {
      ParamDef child = opA.getColumn( i );
      String strVal = child.getPseudoVal();
      ParameterVal parm = new ParameterVal( child, strVal );
      children.put( child, parm );
    }
  }
  public void setAction( OpAction opA ) {
    this.opA = opA;
  }
  public void addParm( ParamDef child, String val ) {
    ParameterVal parm = new ParameterVal( child, val );
    children.put( child, parm );
  }
  public String getName() { return opA.getFullName(); }
  /**
   * Gives 1 only when both id and code match, so summing the results over many values counts the
   * matching actions.
   */
  public int actionCounts( int id, char code ) {
    boolean has = opA.id == id && opA.code == code;
    if ( has ) return 1;
    else return 0;
  }
  /**
   * Compares by reference, so an equal but distinct OpAction gives false.
   */
  public boolean sameOpAction( OpAction opA ) {
    if ( opA == this.opA ) return true;
    else return false;
  }
  /**
   * The column is looked up first; a null column gives null, and a column with no stored value
   * also gives null from the map.
   */
  public ParameterVal getVal( int parmIndex ) {
    ParamDef child = opA.getColumn( parmIndex );
    if ( child != null ) return children.get( child );
    else return null;
  }
  public ParamDef getColumn( int parmIndex ) {
    return opA.getColumn( parmIndex );
  }
  public Collection getAllParms() {
    return children.values();
  }
  /**
   * Appends to the caller's collection in column order 0 to n-1, where n is the number of stored
   * values, and skips columns the action returns null for; for example, three stored values add
   * columns 0, 1 and 2.
   */
  public Collection getAllOrderedParms( Collection<ParameterVal> ordered ) {     
    for ( int i = 0; i < children.size(); ++i ) {
      ParamDef child = opA.getColumn( i );
      if ( child != null ) ordered.add( children.get( child) );
    }
    return ordered;
  }
  public OpAction getAction() { return opA; } 
  public String getCode() { return String.valueOf( opA.code ); }
  public String getID() { return String.valueOf( opA.id ); }
  public int getIdInt() { return opA.id; }
  public String getGroupCode( int index ) { 
    // An index at or past the group count gives null without asking the action.
    if (index >= opA.getGroups() ) return null;
    return String.valueOf( opA.getGroupCode( index )); 
  }
  public int    getGroups() { return opA.getGroups(); }
  public int    getGroupId( int index ) { return opA.getGroupId( index ); }
  public boolean isCode( char code ) {
    if ( opA.code == code ) return true;
    else return false;
  }
}
