package ex1;

import java.util.ArrayList;

import usda.weru.util.ConvertedValue;

/**
 * The definition of one parameter: its key, prompt, type, units and default, and for a choice
 * parameter its choices.
 */
public class ParamDef {
	public String name;			// key: the parameter name, followed by the action id for an operation
	String prompt;
	int type;					// 0 float, 1 integer, 2 text, 3 choice
	String units;				// unit tags of ConversionCalculator, null when none
	String altUnits;
	String pseudoVal;			// the value a new action's parameter starts with
	ArrayList<ChoiceParm> choices = new ArrayList<ChoiceParm>();

	public int getType() {
		return type;
	}

	public String getPseudoVal() {
		return pseudoVal;
	}

	//========================================================================
	//	value in the alternate units, and back
	//========================================================================
	public String getAltValue(String value) {
		return convert(value, units, altUnits, true);
	}

	// the value to store keeps its full precision; only the shown value is rounded
	public String getAltRevValue(String value) {
		return convert(value, altUnits, units, false);
	}

	private String convert(String value, String from, String to, boolean rounded) {
		// no value, text, choices and parameters without alternate units are shown as they are
		if (value == null || units == null || altUnits == null || type > 1)
			return value;
		try {
			ConvertedValue converted = new ConvertedValue(null, from);
			converted.setDisplayUnits(to);
			converted.setValue(Double.parseDouble(value));
			if (!rounded) return Double.toString(converted.getDisplayValue());
			return converted.toStringDisplayValue();
		}
		catch (NumberFormatException e) {
			return value;
		}
	}

	public String findChoiceString(int val) {
		for (ChoiceParm choice : choices) {
			if (choice.val == val) return choice.choice;
		}
		return null;
	}

	public int findChoiceVal(String text) {
		for (ChoiceParm choice : choices) {
			if (choice.choice.equals(text)) return choice.val;
		}
		return -1;
	}
}
