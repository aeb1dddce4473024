/*
 * Checks the unit conversion calculator, its two error types, and a value kept in base units but
 * shown in a chosen display system.
 */
package usda.weru.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ConversionTest {

	@Test public void convertsBothWaysBetweenBuiltInUnits() throws Exception {
		// 2 m is 2 / 0.3048 = 6.5616798 ft; the reverse call shows meter is accepted for m.
		assertEquals(6.5616798, ConversionCalculator.convert(2, "m", "ft"), 1e-9);
		assertEquals(2, ConversionCalculator.convert(6.5616798, "ft", "meter"), 1e-9);
		assertEquals(25.4, ConversionCalculator.getConversionFactor("in", "mm"), 1e-6);
		assertEquals(100, ConversionCalculator.convert(1, "ratio", "%"), 1e-9);
		assertEquals(1, ConversionCalculator.getConversionFactor("tn/ac", "tons/acre"), 0);
	}

	@Test public void unknownUnitsAndMissingConversionsAreReported() throws Exception {
		try {
			ConversionCalculator.convert(1, "furlong", "m");
			fail();
		} catch (ConversionCalculator.UnitNotFoundException e) {
			assertEquals("furlong", e.getUnitTag());
		}
		try {
			// mm and m are both known units, yet that pair has no entry, so
			// ConversionNotFoundException is raised.
			ConversionCalculator.convert(1, "mm", "m");
			fail();
		} catch (ConversionCalculator.ConversionNotFoundException e) {
			assertEquals("Conversion Not Found In Table: from mm to m", e.getMessage());
		}
	}

	@Test public void valueIsShownInTheDisplaySystemFormattedWithEvents() {
		ConvertedValue value = new ConvertedValue("SI", "m");
		value.addDisplayUnits("English", "ft");
		final List<String> events = new ArrayList<String>();
		value.addPropertyChangeListener(ConvertedValue.PROP_DISPLAY_VALUE, (PropertyChangeEvent e) -> events.add(e.getOldValue() + ">" + e.getNewValue()));
		// The display system starts as SI, so the first event is 0.0>2.0; switching to English
		// converts to 6.5616798, printed as 6.56.
		value.setValue(2);
		assertEquals("2", value.toStringDisplayValue());
		value.setDisplaySystem("English");
		assertEquals("6.56", value.toStringDisplayValue());
		assertEquals("ft", value.getDisplayUnits().toString());
		// A display value of 3.2808399 ft is stored back as 1 m.
		value.setDisplayValue(3.2808399);
		assertEquals("1", value.toStringValue());
		assertEquals(Arrays.asList("0.0>2.0", "2.0>6.5616798", "6.5616798>3.2808399"), events);

		// no conversion from m to mm: the value is shown in the base units
		value.setDisplayUnits("mm");
		// With no conversion from m the display units fall back to m and show the base value 1.
		assertEquals(Arrays.asList("m", "1"), Arrays.asList(value.getDisplayUnits().toString(), value.toStringDisplayValue()));
	}
}
