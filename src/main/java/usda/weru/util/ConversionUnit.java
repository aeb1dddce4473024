/*
 * Describes one measurement unit by a name, an abbreviation and optional extra tags, and the
 * calculator's lookups accept any of these.
 */
package usda.weru.util;

import java.util.Vector;

public class ConversionUnit
{
 private String c_name;
 private String c_abbreviation;
 private Vector<String> c_tags;
 
 ConversionUnit(String name, String abbreviation, String... otherTag)
 {
   c_name = name;
   c_abbreviation = abbreviation;
   c_tags = new Vector<String>();
   c_tags.add(c_name);
   c_tags.add(c_abbreviation);
   for(String tag: otherTag)
   {
     c_tags.add(tag);
   }
 }
 
 public boolean accept(String unitName)
 {
   if(c_tags == null)
   {
     return false;
   }
   else
   {
     // Exact, case-sensitive match against the name, the abbreviation and the extra tags.
     return c_tags.contains(unitName);
   }
 }
 
 public String getName()
 {
   return c_name;
 }
 
 public String getAbbreviation()
 {
   return c_abbreviation;
 }
 
 public String toString()
 {
   return this.getAbbreviation();
 }
}
