/*
 * Holds static helpers that clean raw CSV cell text before it is handed to the model.
 * CommonInputTransformer trims a cell, turns blank or not-available markers into null, and strips
 * surrounding quote characters via stripQuotes.
 */
package com.elvezo.modelevaluation.commons;

import com.google.common.base.Function;
import com.google.common.base.Strings;

public class DataCellTransformerFactory {
	private DataCellTransformerFactory() {
	}

	public static Function<String, String> CommonInputTransformer = new Function<String, String>() {

		@Override
		public String apply(String string) {
			// A null cell becomes empty first, so null, "", "NA" and "N/A" all come out as null,
			// which the model treats as a missing value.
			string = Strings.nullToEmpty(string).trim();
			if ("".equals(string) || "N/A".equals(string) || "NA".equals(string)) {
				return null;
			}

			// strip surrounding quotes
			string = stripQuotes(string, '"');
			string = stripQuotes(string, '"');

			return string;
		}
	};

	/**
	 * Removes one enclosing pair only when both ends match and the length is at least 2: "\"7\""
	 * becomes "7", while a lone quote character or "\"7" stays unchanged.
	 */
	public static String stripQuotes(String string, char quoteChar) {
		if (string.length() > 1 && string.charAt(0) == quoteChar && string.charAt(string.length() - 1) == quoteChar) {
			return string.substring(1, string.length() - 1);
		} else {
			return string;
		}
	}
}
