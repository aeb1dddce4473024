/*
 * Holds one number in base units and presents it in selectable display units, firing property
 * change events when the value or the units change. The display value is always the stored value
 * times c_factor, the base-to-display factor from ConversionCalculator. updateConversionFactor
 * recomputes that factor after every change of either unit. Display systems are names mapped to
 * units, so setDisplaySystem picks a unit by system name.
 */
package usda.weru.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.util.Hashtable;

public class ConvertedValue
{
  private ConversionUnit c_baseUnits;
  private ConversionUnit c_displayUnits;
  private Hashtable<String, ConversionUnit> c_displayUnitsTable;
  public final static String PROP_VALUE = "value";
  public final static String PROP_DISPLAY_VALUE = "displayValue";
  public final static String PROP_DISPLAY_UNIT = "displayUnits";
  private PropertyChangeSupport c_changes;
  private double c_factor = 1.0;
  private double c_value;
  /**
   * DecimalFormat pattern for the toString methods. With this default, 8.92179122 prints as
   * "8.92".
   */
  private String c_valueOutputFormat = "#.##";
  
  private void init()
  {
    c_displayUnitsTable = new Hashtable<String, ConversionUnit>();
    c_changes = new PropertyChangeSupport(this);
  }
  
  public ConvertedValue()
  {
    this.init();
    c_factor = 1.0;
  }
  
  public ConvertedValue(String displaySystem, String baseUnitsName)
  {
    this.init();
    
    try
    {
      // An unknown base tag is printed and skips the rest. The units stay null and c_factor keeps
      // its default of 1.0, so display values equal the stored value.
      c_baseUnits = ConversionCalculator.getUnitFromTag(baseUnitsName);
      
      // With no system name, the display shows base units directly. Otherwise the base unit is
      // registered under that name and selected, so the display also starts in base units until
      // addDisplayUnits maps the system to another unit.
      if(displaySystem == null || displaySystem.length() <= 0)
      {
        c_displayUnits = c_baseUnits;
      }
      else
      {
        this.addDisplayUnits(displaySystem, c_baseUnits); //Add base units as first display system
        this.setDisplaySystem(displaySystem);
      }

      this.updateConversionFactor();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public double getValue()
  {
    return c_value;
  }
  
  public void setValue(double newValue)
  {
    double oldValue = c_value;
    // The old display value is read before c_value changes. PropertyChangeSupport sends no event
    // when the old and new values are equal, so setting the same number notifies nobody.
    double oldDisplayValue = this.getDisplayValue();
    c_value = newValue;
    c_changes.firePropertyChange(PROP_VALUE, oldValue, newValue);
    c_changes.firePropertyChange(PROP_DISPLAY_VALUE, oldDisplayValue, this.getDisplayValue());
  }
  
  public void setDisplaySystem(String displaySystem)
  {
    // An unknown system name yields null units, which leaves c_factor at 1.0. A null name throws
    // from Hashtable.get.
    this.setDisplayUnits(c_displayUnitsTable.get(displaySystem));
  }
  
  public void addDisplayUnits(String displaySystem, ConversionUnit displayUnits)
  {
    if(displaySystem == null || displayUnits == null)
    {
      return;
    }
    // Registering a system name again replaces its unit.
    c_displayUnitsTable.put(displaySystem, displayUnits);
  }
  
  public void addDisplayUnits(String displaySystem, String displayUnitsName)
  {
    try
    {
      this.addDisplayUnits(displaySystem, ConversionCalculator.getUnitFromTag(displayUnitsName));
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void updateConversionFactor()
  {
    if(c_baseUnits == null || c_displayUnits == null)
    {
      c_factor = 1.0;
    }
    else
    {
      try
      {
        // If no conversion exists, the trace is printed and the value is shown in the base units.
        c_factor = ConversionCalculator.getConversionFactor(c_baseUnits, c_displayUnits);
      }
      catch(Exception e)
      {
        e.printStackTrace();
        // Falling back to the base units keeps c_factor consistent with c_displayUnits.
        // setDisplayUnits then reports this fallback, not the requested unit, as the new display
        // unit.
        c_displayUnits = c_baseUnits;
        c_factor = 1.0;
      }
    }
  }
  
  public void setDisplayUnits(String unitName)
  {
    try
    {
      this.setDisplayUnits(ConversionCalculator.getUnitFromTag(unitName));
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void setDisplayUnits(ConversionUnit newUnits)
  {
    double oldDisplayValue = this.getDisplayValue();
    ConversionUnit oldUnits = c_displayUnits;
    c_displayUnits = newUnits;
    this.updateConversionFactor();
    c_changes.firePropertyChange(PROP_DISPLAY_UNIT, oldUnits, c_displayUnits);
    c_changes.firePropertyChange(PROP_DISPLAY_VALUE, oldDisplayValue, this.getDisplayValue());
  }
  
  public ConversionUnit getDisplayUnits()
  {
    return c_displayUnits;
  }
  
  public void setBaseUnits(String unitName)
  {
    try
    {
      this.setBaseUnits(ConversionCalculator.getUnitFromTag(unitName));
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void setBaseUnits(ConversionUnit newUnits)
  {
    double oldValue = this.getValue();
    double oldDisplayValue = this.getDisplayValue();
    // c_value stays as it is and is now read in the new units, so the PROP_VALUE event carries
    // equal values and is not sent. Only the display value can change.
    c_baseUnits = newUnits;
    this.updateConversionFactor();
    c_changes.firePropertyChange(PROP_VALUE, oldValue, this.getValue());
    c_changes.firePropertyChange(PROP_DISPLAY_VALUE, oldDisplayValue, this.getDisplayValue());
  }
  
  public ConversionUnit getBaseUnits()
  {
    return c_baseUnits;
  }
  
  public double getDisplayValue()
  {
    // Example: base kg/m^2 shown as tn/ac uses 4.46089561, so a stored 2 displays as 8.92179122.
    return c_value * c_factor;
  }
  
  public void setDisplayValue(double newDisplayValue)
  {
    // Inverse of getDisplayValue: entering 8.92179122 as tn/ac stores 2 in kg/m^2.
    this.setValue(newDisplayValue / c_factor);
  }
  
  public String toStringDisplayValue()
  {
    if(c_valueOutputFormat.length() > 0)
    {
      try
      {
        // If DecimalFormat rejects the pattern, it throws IllegalArgumentException and the
        // unformatted value is shown instead. An empty pattern skips formatting.
        DecimalFormat displayValueFormat = new DecimalFormat(c_valueOutputFormat);
        return displayValueFormat.format(this.getDisplayValue());
      }
      catch(IllegalArgumentException e)
      {
        return Double.toString(this.getDisplayValue());
      }
    }
    else
    {
      return Double.toString(this.getDisplayValue());
    }
  }
  
  public String toStringValue()
  {
    if(c_valueOutputFormat.length() > 0)
    {
      try
      {
        DecimalFormat displayValueFormat = new DecimalFormat(c_valueOutputFormat);
        return displayValueFormat.format(this.getValue());
      }
      catch(IllegalArgumentException e)
      {
        return Double.toString(this.getValue());
      }
    }
    else
    {
      return Double.toString(this.getValue());
    }
  }
  
  public String toString()
  {
    // Unlike toStringValue, this ignores the output format.
    return Double.toString(this.getValue());
  }
  
  public void setOutputFormat(String newOutputFormat)
  {
    c_valueOutputFormat = newOutputFormat;
  }
  
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    c_changes.addPropertyChangeListener(listener);
  }
  
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
  {
    c_changes.addPropertyChangeListener(propertyName, listener);
  }
  
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    c_changes.removePropertyChangeListener(listener);
  }
  
  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
  {
    c_changes.removePropertyChangeListener(propertyName, listener);
  }
}
