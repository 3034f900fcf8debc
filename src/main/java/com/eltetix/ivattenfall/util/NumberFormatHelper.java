/*
 * Formats a double to a fixed number of decimals with ',' as the decimal and '.' as the grouping
 * separator, whatever the device locale; e.g. 1234.5 with 2 decimals gives "1.234,50", or
 * "1234,50" without grouping.
 */
package com.eltetix.ivattenfall.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatHelper {

	public static String FormatToDecimal(double amount, int decimals, boolean groupingUsed) {
		StringBuilder formatParameter = new StringBuilder("#,##0.");    

		for (int i = 0; i < decimals; i++)
			formatParameter.append("0");

		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.GERMANY);
		symbols.setDecimalSeparator(',');
		symbols.setGroupingSeparator('.');
		DecimalFormat formatter = new DecimalFormat(formatParameter.toString(), symbols);
		
		String formatted = formatter.format(amount);
		
		// With 0 decimals the pattern ends in '.', which always prints a trailing separator
		// ("1.234,"), so it is stripped.
		if (decimals == 0)
			formatted = formatted.replace(",", "");
		
		if (!groupingUsed)
			formatted = formatted.replace(".", "");

		return formatted;
	}

	public static String FormatToDecimal(double amount, int decimals) {
		return FormatToDecimal(amount,decimals,true);
	}
}
