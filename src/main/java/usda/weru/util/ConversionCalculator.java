/*
 * Keeps a static catalog of measurement units and a table of direct conversion factors between
 * them, fills both once when the class loads, and multiplies values by those factors. Callers name
 * units by any of their tags: getUnitFromTag turns a tag into a ConversionUnit, and
 * getConversionFactor looks the pair up in the nested table. Only registered pairs can be
 * converted, plus each unit to itself. Factors are never chained, so foot to inch fails even
 * though meter to foot and meter to inch both exist.
 */
package usda.weru.util;

import de.schlichtherle.io.File;

import java.util.Hashtable;

/**
 * Class to act as a units of measurement library containing unit conversion tables and mathematical functions.
 * The class stores {@link ConversionUnit}s and the conversion factors from one unit to another.
 * All calculations are done with respect to the units stored in the table.
 */
public class ConversionCalculator
{
 /**
  * Units are keyed by full name only, and other tags are found by scanning the values. Adding a
  * unit whose name is already present replaces the earlier one.
  */
 private static Hashtable<String, ConversionUnit> c_unitCatalog = new Hashtable<String, ConversionUnit>();
 /**
  * Maps a source unit to its own map of target unit to factor. ConversionUnit does not override
  * equals or hashCode, so both levels match units by object identity.
  */
 private static Hashtable< ConversionUnit, Hashtable< ConversionUnit, Double > > c_table = new Hashtable< ConversionUnit, Hashtable< ConversionUnit, Double > >();
 
 static
 {
   // Runs once on class load, so every static method sees the built-in units and factors.
   loadUnitCatalog(null);
 }
 
 /**
  * Registers the built-in units and conversions. The catalog file is not read.
  **/
 public static void loadUnitCatalog(File catalog)
 {
   addUnit(new ConversionUnit("meter", "m"));
   addUnit(new ConversionUnit("centimeter", "cm"));
   addUnit(new ConversionUnit("milimeter", "mm"));
   addUnit(new ConversionUnit("foot", "ft"));
   addUnit(new ConversionUnit("inch", "in"));
   addUnit(new ConversionUnit("yard", "yd"));
   addUnit(new ConversionUnit("mile", "mi"));
   addUnit(new ConversionUnit("pound", "lb"));
   addUnit(new ConversionUnit("ton", "tn"));
   addUnit(new ConversionUnit("squaremeter", "m²", "m^2"));
   addUnit(new ConversionUnit("hectare", "ha"));
   addUnit(new ConversionUnit("acre", "acres", "ac"));
   addUnit(new ConversionUnit("kilogrampermetersquared", "kg/m²", "kg/m^2"));
   addUnit(new ConversionUnit("tonperacre", "tn/ac", "tons/acre"));
   addUnit(new ConversionUnit("poundperacre", "lbs/acre", "lb/ac"));
   addUnit(new ConversionUnit("kilogrampermeter", "kg/m"));
   addUnit(new ConversionUnit("tonperthousandfeet", "tons/1000ft", "tn/1000ft"));
   addUnit(new ConversionUnit("percent", "%"));
   addUnit(new ConversionUnit("ratio", "ratio"));
   addUnit(new ConversionUnit("meterpermeter", "m/m"));
   addUnit(new ConversionUnit("footperfoot", "ft/ft"));
   addUnit(new ConversionUnit("fraction", "fraction"));
   addUnit(new ConversionUnit("degree", "degrees"));
   addUnit(new ConversionUnit("ln(J/m^2)", "ln(J/m²)", "ln(J/m^2)"));
   addUnit(new ConversionUnit("KJ/m^2/day", "KJ/m²/day"));
   addUnit(new ConversionUnit("m^2/m^2", "m²/m²"));
   addUnit(new ConversionUnit("ft^2/ft^2", "ft²/ft²"));
   addUnit(new ConversionUnit("#/m^2", "#/m²"));
   addUnit(new ConversionUnit("#/ac", "#/ac"));
   try
   {
     // Each call also stores the reciprocal, so ft to m becomes 1/3.2808399, about 0.3048. A tag
     // that matches no unit only prints a stack trace and skips that pair.
     addConversion("m", "ft", 3.2808399, true);
     addConversion("m", "in", 39.3700787, true);
     addConversion("mm", "in", 0.0393700787, true);
     addConversion("m^2", "ac", 0.000247105381, true);
     addConversion("m^2", "ha", 0.0001, true);
     addConversion("ha", "ac", 2.47105381, true);
     addConversion("kg/m^2", "tn/ac", 4.46089561, true);
     addConversion("kg/m^2", "lb/ac", 8921.79122, true);
     addConversion("ratio", "percent", 100.0, true);
     addConversion("m/m", "ft/ft", 1.0, true);
     addConversion("kg/m", "tn/1000ft", 0.335984488, true);
     addConversion("m^2/m^2", "ft^2/ft^2", 1.0, true); //m^2/m^2 == ft^2/ft^2
     addConversion("#/m^2", "#/ac", 4046.85642, true);
   }
   catch(Exception e)
   {
     e.printStackTrace();
   }
 }
 
 public static double convert(double value, String fromTag, String toTag) throws ConversionNotFoundException, UnitNotFoundException
 {
   // Example: convert(2, "m", "ft") looks up both tags and returns 2 * 3.2808399 = 6.5616798.
   return value * getConversionFactor(fromTag, toTag);
 }
 
 public static double convert(double value, ConversionUnit fromUnit, ConversionUnit toUnit) throws ConversionNotFoundException
 {
   return value * getConversionFactor(fromUnit, toUnit);
 }
 
 public static void addUnit(ConversionUnit unit)
 {
   c_unitCatalog.put(unit.getName(), unit);
 }
 
 public static void addConversion(String fromTag, String toTag, double factor, boolean addReverseConversion)
 {
   try
   {
     addConversion(getUnitFromTag(fromTag), getUnitFromTag(toTag), factor, addReverseConversion);
   }
   catch(Exception e)
   {
     e.printStackTrace();
   }
 }
 
 public static void addConversion(ConversionUnit fromUnit, ConversionUnit toUnit, double factor, boolean addReverseConversion)
 {
   // A later call for the same pair overwrites the factor. The reverse entry is added with the
   // flag false, so the recursion stops after one level.
   getFirstTable(fromUnit).put(toUnit, factor);
   if(addReverseConversion)
   {
     addConversion(toUnit, fromUnit, 1.0/factor, false);
   }
 }
 
 public static double getConversionFactor(Object fromObject, Object toObject) throws ConversionNotFoundException, UnitNotFoundException
 {
   // Works for tag strings and for ConversionUnit objects alike, since a unit's toString is its
   // abbreviation, which is one of its own tags.
   return getConversionFactor(getUnitFromTag(fromObject.toString()), getUnitFromTag(toObject.toString()));
 }
 
 public static double getConversionFactor(ConversionUnit fromUnit, ConversionUnit toUnit) throws ConversionNotFoundException
 {
   if(fromUnit.equals(toUnit))
   {
     return 1.0;
   }
   
   // Looking up a source unit that has no conversions leaves an empty inner map in c_table,
   // because getFirstTable creates one.
   Double temp = getFirstTable(fromUnit).get(toUnit);
   
   if(temp != null)
   {
     return temp.doubleValue();
   }
   else
   {
     throw new ConversionNotFoundException(fromUnit, toUnit);
   }
 }
 
 private static Hashtable< ConversionUnit, Double > getFirstTable(ConversionUnit fromUnit)
 {
   Hashtable< ConversionUnit, Double > table = c_table.get(fromUnit);
   if(table != null)
   {
     return table;
   }
   else
   {
     Hashtable< ConversionUnit, Double > newTable = new Hashtable< ConversionUnit, Double >();
     c_table.put(fromUnit, newTable);
     return newTable;
   }
 }
 
 public static ConversionUnit getUnitFromTag(String unitTag) throws UnitNotFoundException
 {
   // Example: "meter" hits the name key directly. "m^2" misses it, and the scan below finds
   // squaremeter through its extra tag. Matching is exact and case-sensitive, and if two units
   // shared a tag, the one met first in Hashtable order would win.
   ConversionUnit temp = c_unitCatalog.get(unitTag);
   if(temp == null)
   {
     for(ConversionUnit tempUnit: c_unitCatalog.values())
     {
       if(tempUnit.accept(unitTag))
       {
         return tempUnit;
       }
     }
   }
   if(temp != null)
   {
     return temp;
   }
   else
   {
     throw new UnitNotFoundException(unitTag);
   }
 }
 
 static class UnitNotFoundException extends Exception
 {
   private String c_unit;
   
   UnitNotFoundException(String inUnit)
   {
     super("Unit Not Found In Table: " + inUnit);
     c_unit = inUnit;
   }
   
   public String getUnitTag()
   {
     return c_unit;
   }
 }
 
 public static class ConversionNotFoundException extends Exception
 {
   private ConversionUnit c_fromUnit;
   private ConversionUnit c_toUnit;
   
   ConversionNotFoundException(ConversionUnit fromUnit, ConversionUnit toUnit)
   {
     // Units print as their abbreviations, giving a message such as "from m to lb".
     super("Conversion Not Found In Table: from " + fromUnit.toString() + " to " + toUnit.toString());
     c_fromUnit = fromUnit;
     c_toUnit = toUnit;
   }
   
   public ConversionUnit getFromUnit()
   {
     return c_fromUnit;
   }
   
   public ConversionUnit getToUnit()
   {
     return c_toUnit;
   }
 }
}
