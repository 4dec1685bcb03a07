package com.elvezo.modelevaluation.pmmlcommons;

import com.google.common.base.Function;

import org.jpmml.evaluator.EvaluatorUtil;

public class PMMLDataCellDecoderFactory {
	/**
	 * No instances; the decoder is only reached through the static field.
	 */
	private PMMLDataCellDecoderFactory() {
	}

	/**
	 * Turns a missing result (null) into "NA", which CommonInputTransformer reads back as missing.
	 * Any other value is decoded and given as its string.
	 */
	public static Function<Object, String> CommonDecoder = new Function<Object, String>() {

		@Override
		public String apply(Object object) {
			if (object == null) {
				return "NA";
			}

			// decode unwraps a computed result into its plain value before it is turned to text.
			return String.valueOf(EvaluatorUtil.decode(object));
		}
	};
}
