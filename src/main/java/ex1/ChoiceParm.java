/*
 * Pairs an integer value with its display choice text.
 */
package ex1;

public class ChoiceParm {
  public int val;
  public String choice;
  
  public ChoiceParm( int val, String choice ) {
    this.val      = val;
    this.choice   = choice;
  }  
}
