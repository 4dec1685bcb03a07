/*
 * Wraps a JPMML Evaluator to score a whole table and return the chosen result columns as strings.
 * Input is read through an IDataFileReaderWriter, turned into per-row field maps by
 * PMMLDataFormatter, and checked against the model's required fields before any row is scored.
 * Each row's results are then reduced to the fields chosen by ResultType and formatted with
 * PMMLDataCellDecoderFactory.CommonDecoder.
 */
package com.elvezo.modelevaluation.evaluation;

import com.google.common.base.Function;
import com.google.common.collect.Sets;
import com.elvezo.modelevaluation.commons.DataCellTransformerFactory;
import com.elvezo.modelevaluation.commons.IDataFileReaderWriter;
import com.elvezo.modelevaluation.pmmlcommons.PMMLDataCellDecoderFactory;
import com.elvezo.modelevaluation.pmmlcommons.PMMLDataFormatter;
import com.elvezo.modelevaluation.pmmlcommons.PMMLFileReaderWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.dmg.pmml.FieldName;
import org.dmg.pmml.PMML;
import org.jpmml.evaluator.BatchUtil;
import org.jpmml.evaluator.Evaluator;
import org.jpmml.evaluator.FieldValue;
import org.jpmml.evaluator.ModelEvaluatorFactory;
import org.xml.sax.SAXException;

public class ElvezoPMMLEvaluator {

	static Logger logger = Logger.getLogger(ElvezoPMMLEvaluator.class);

	/**
	 * Set once by the constructor chain and reused across calls; evaluate builds fresh collections
	 * each time and never changes it.
	 */
	private Evaluator evaluator;

	/**
	 * TargetFields yields predicted target values, OutputFields the model's declared outputs, and
	 * All targets followed by outputs.
	 */
	public enum ResultType {
		TargetFields, OutputFields, All
	}

	public ElvezoPMMLEvaluator(File pmmlFile) throws JAXBException, SAXException, IOException {
		this(PMMLFileReaderWriter.readFile(pmmlFile));
	}

	public ElvezoPMMLEvaluator(InputStream pmmlInputStream) throws JAXBException, SAXException, IOException {
		this(PMMLFileReaderWriter.readFile(pmmlInputStream));
	}

	/**
	 * The File and InputStream constructors parse into PMML and end here, where the factory builds
	 * the Evaluator that the last constructor stores.
	 */
	public ElvezoPMMLEvaluator(PMML pmml) {
		this(ModelEvaluatorFactory.newInstance().newModelManager(pmml));
	}

	public ElvezoPMMLEvaluator(Evaluator evaluator) {
		this.evaluator = evaluator;
	}

	public ArrayList<List<String>> evaluate(IDataFileReaderWriter dataReaderWriter, File file,
			ResultType type) throws IOException {
		try (InputStream is = new FileInputStream(file);) {
			return evaluate(dataReaderWriter, is, type);
		}
	}

	public ArrayList<List<String>> evaluate(IDataFileReaderWriter dataReaderWriter, InputStream inputStream,
			ResultType type) throws IOException {

		logger.info("Evaluation result type: " + type.toString());

		// read file
		List<List<String>> inputTable = dataReaderWriter.readToList(inputStream, true);

		// data formatter
		PMMLDataFormatter formatter = new PMMLDataFormatter(this.evaluator);

		List<Map<FieldName, FieldValue>> inputData = formatter.format(inputTable,
				DataCellTransformerFactory.CommonInputTransformer);

		// Only the first row's keys are checked, so an input with no data rows throws
		// IndexOutOfBoundsException here.
		dataValidation(this.evaluator, inputData.get(0).keySet());

		// set desired output fields and prepare data

		List<FieldName> wantedFields;
		switch (type) {
		case TargetFields:
			wantedFields = this.evaluator.getTargetFields();
			break;
		case OutputFields:
			wantedFields = this.evaluator.getOutputFields();
			break;
		case All:
			// A copy is taken before adding the output fields so the evaluator's own target list
			// is left unchanged; column order is targets first.
			wantedFields = new ArrayList<FieldName>(this.evaluator.getTargetFields());
			wantedFields.addAll(this.evaluator.getOutputFields());
			break;
		default:
			throw new RuntimeException("Unknown evaluator result type: " + type);
		}

		// run prediction
		List<Map<FieldName, ?>> outputs = new ArrayList<Map<FieldName, ?>>();

		for (Map<FieldName, ?> inputLine : inputData) {
			Map<FieldName, ?> results = this.evaluator.evaluate(inputLine);

			// collect wanted results
			Map<FieldName, Object> wantedResults = new HashMap<FieldName, Object>();
			for (FieldName field : wantedFields) {
				// A field missing from the results is stored as null rather than skipped, so every
				// row holds the same keys.
				wantedResults.put(field, results.get(field));
			}
			outputs.add(wantedResults);
		}

		return toTableFormat(wantedFields, outputs, PMMLDataCellDecoderFactory.CommonDecoder);
	}

	/**
	 * Column order comes from outputFields, not from the maps, so the unordered HashMap rows above
	 * still line up; each value passes through dataDecoder.
	 */
	public static ArrayList<List<String>> toTableFormat(List<FieldName> outputFields, List<Map<FieldName, ?>> results,
			Function<Object, String> dataDecoder) {
		return new ArrayList<List<String>>(BatchUtil.formatRecords(results, outputFields, dataDecoder));
	}

	/**
	 * Throws if any active or group field declared by the model is absent from the data columns,
	 * while extra data columns are allowed. For example, active fields {x1, x2} against data {x1,
	 * x3} give a missing set of [x2] and an IllegalArgumentException. Active fields are checked
	 * before group fields, so only the first failing kind is reported.
	 */
	private static void dataValidation(Evaluator evaluator, Set<FieldName> fieldsFromData) {
		List<FieldName> activeFields = evaluator.getActiveFields();
		List<FieldName> groupFields = evaluator.getGroupFields();

		Sets.SetView<FieldName> missingActiveFields = Sets.difference(new LinkedHashSet<FieldName>(activeFields),
				fieldsFromData);
		if (missingActiveFields.size() > 0) {
			throw new IllegalArgumentException(
					"Active field(s) specified in PMML but missing in data file: " + missingActiveFields.toString());
		}
		Sets.SetView<FieldName> missingGroupFields = Sets.difference(new LinkedHashSet<FieldName>(groupFields),
				fieldsFromData);
		if (missingGroupFields.size() > 0) {
			throw new IllegalArgumentException(
					"Group field(s) specified in PMML but missing in data file: " + missingGroupFields.toString());
		}
	}
}
