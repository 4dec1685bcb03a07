package com.elvezo.modelevaluation.pmmlcommons;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dmg.pmml.FieldName;
import org.jpmml.evaluator.BatchUtil;
import org.jpmml.evaluator.Evaluator;
import org.jpmml.evaluator.EvaluatorUtil;
import org.jpmml.evaluator.FieldValue;

/**
 * Turns a table of strings into the prepared arguments that an Evaluator takes, one map per data
 * row.
 */
public class PMMLDataFormatter {

	private Evaluator evaluator;

	public PMMLDataFormatter(Evaluator evaluator) {
		this.evaluator = evaluator;
	}

	/**
	 * The first row of table is the header. Every cell goes through transformer; only the model's
	 * active and group fields that stand among the columns are kept, so a model field with no column
	 * is absent from every map.
	 */
	public List<Map<FieldName, FieldValue>> format(List<List<String>> table, Function<String, String> transformer) {
		List<FieldName> modelFields = new ArrayList<FieldName>(this.evaluator.getActiveFields());
		// Group fields follow active fields, and each argument map keeps that order.
		modelFields.addAll(this.evaluator.getGroupFields());

		List<Map<FieldName, FieldValue>> arguments = new ArrayList<Map<FieldName, FieldValue>>();
		// parseRecords takes the first row as the header. A cell the transformer maps to null
		// stays in the record as a key with a null value.
		for (Map<FieldName, String> record : BatchUtil.parseRecords(table, transformer)) {
			Map<FieldName, FieldValue> argument = new LinkedHashMap<FieldName, FieldValue>();
			for (FieldName field : modelFields) {
				// containsKey, not a null check, so a cell read as missing is still prepared and
				// passed on as a missing value.
				if (record.containsKey(field)) {
					// prepare turns the text into a value typed for this field.
					argument.put(field, EvaluatorUtil.prepare(this.evaluator, field, record.get(field)));
				}
			}
			arguments.add(argument);
		}

		return arguments;
	}
}
