package ex1;

import java.io.Serializable;
import java.util.Comparator;

public class ParamCompare implements Comparator, Serializable {
	public int compare(Object v1, Object v2) {
		String s1 = v1.toString();
		String s2 = v2.toString();
		
		// Same string, general case
		if (s1.equals(s2)) return 0;
		
		// numeric values compare as numbers
		try {
			float f1 = Float.valueOf(s1);
			float f2 = Float.valueOf(s2);
			if (f1 > f2) return 1;
			else if (f1 < f2) return -1;
			else return 0;
		}	
		catch (NumberFormatException nfe) {
			// not both numbers, fall back to a string compare in which a number stands as "0", so
			// the numbers sort together and the order stays consistent
			if (isNumber(s1)) s1 = "0";
			else if (isNumber(s2)) s2 = "0";
		}
		
		return s1.compareTo(s2);
	}

	private static boolean isNumber(String s) {
		try {
			Float.valueOf(s);
			return true;
		}
		catch (NumberFormatException nfe) {
			return false;
		}
	}
}
