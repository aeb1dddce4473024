/*
 * Reads the operation and crop definition files from the config folder and checks the parsed
 * results. It covers parameter keys and column lookups, action names and groups, conversion to and
 * from alternate units, and finding choices by number or by text.
 */
package ex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

public class DefnFileParserTest {
	private final DefnFileParser actions = new DefnFileParser(TestData.CFG + "/operation_defn.xml", false);
	private final DefnFileParser crops = new DefnFileParser(TestData.CFG + "/crop_defn.xml", true);

	@Test public void parametersAreFoundUnderTheirNameAndActionId() {
		// An operation parameter's key is its name followed by the action id, so the depth
		// parameter of action 2 is depth2 and the bare name depth is not found.
		ParamDef depth = actions.getParamDef("depth2");
		assertSame(depth, actions.getAction(2).getColumn(0));
		assertNull(actions.getParamDef("depth"));
		assertSame(crops.getParamDef("yield"), crops.getColumn(2));
		assertNull(crops.getColumn(-1));
		// There are five crop parameters, so column -1 and column 5 both give null.
		assertNull(crops.getColumn(5));
		assertEquals("O0 - Initialization of field", actions.getFullActionName("O", "0"));
		// An action that is not in the definitions falls back to its code and id joined together.
		assertEquals("X9", actions.getFullActionName("X", "9"));
		assertNull(actions.findOpAction("G", "9"));
		assertEquals(Arrays.asList('O', 0, 'O', 1), Arrays.asList(actions.getAction(2).getGroupCode(0), actions.getAction(2).getGroupId(0),
				actions.getAction(2).getGroupCode(1), actions.getAction(2).getGroupId(1)));
	}

	@Test public void onlyNumbersWithAlternateUnitsAreConverted() {
		ParamDef depth = actions.getParamDef("depth2");
		// A value that is not a number comes back unchanged, because the parse failure is caught.
		assertEquals(Arrays.asList("1", "deep"), Arrays.asList(depth.getAltValue("25.4"), depth.getAltValue("deep")));
		// The reverse conversion is not rounded, which is why it gives 0.455, while the forward
		// conversion of 0.5 gives 50.
		assertEquals("0.455", actions.getParamDef("fburied3").getAltRevValue("45.5"));
		// Tillage direction has no alternate units, so its value and its prompt come back the same
		// with either flag.
		assertEquals("90", actions.getParamDef("tdir1").getAltValue("90"));
		// A choice parameter is never converted.
		assertEquals("2", actions.getParamDef("tool2").getAltValue("2"));
		assertEquals("50", actions.getParamDef("fburied3").getAltValue("0.5"));
		assertEquals(Arrays.asList("Tillage direction (degrees)", "Tillage direction (degrees)", "Number of passes"),
				Arrays.asList(actions.getOpParmPrompt(1, 0, false), actions.getOpParmPrompt(1, 0, true), actions.getOpParmPrompt(1, 1, true)));
	}

	@Test public void choicesAreFoundByNumberAndByText() {
		ParamDef tool = actions.getParamDef("tool2");
		// An unknown choice number gives null, and unknown choice text gives -1.
		assertEquals(Arrays.asList("Chisel", null), Arrays.asList(tool.findChoiceString(2), tool.findChoiceString(9)));
		assertEquals(Arrays.asList(3, -1), Arrays.asList(tool.findChoiceVal("Disk"), tool.findChoiceVal("Harrow")));
		// Column 6 maps to crop parameter 3, whose second choice is Perennial, and a fixed column
		// has no choices.
		assertEquals(Arrays.asList(2, "Perennial", 0), Arrays.asList(crops.getChoiceCount(6), crops.getChoice(6, 1), crops.getChoiceCount(1)));
	}
}
