/*
 * Runs ElvezoPMMLEvaluator end to end on the bundled regression model and data file. No prediction
 * is stored: assertPrediction recomputes each from the intercept and numeric coefficients read
 * from the model once before all tests, so the checks follow the model file. Cases cover Main, the
 * three result types, a missing active column and NA scoring.
 */
package com.elvezo.modelevaluation.evaluation;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elvezo.modelevaluation.Main;
import com.elvezo.modelevaluation.commons.CsvFileReaderWriter;
import com.elvezo.modelevaluation.evaluation.ElvezoPMMLEvaluator.ResultType;
import com.elvezo.modelevaluation.pmmlcommons.PMMLFileReaderWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.dmg.pmml.NumericPredictor;
import org.dmg.pmml.RegressionModel;
import org.dmg.pmml.RegressionTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class ElvezoPMMLEvaluatorTest {

	private static final File MODEL = new File("src/main/resources/ElNinoLinearReg.pmml");
	private static final File DATA = new File("src/main/resources/Elnino.csv");

	/**
	 * Only the first regression table of the first model is used, and that model is cast to
	 * RegressionModel.
	 */
	private static RegressionTable coefficients;

	private final CsvFileReaderWriter csv = new CsvFileReaderWriter();

	@BeforeClass
	public static void readCoefficients() throws Exception {
		coefficients = ((RegressionModel) PMMLFileReaderWriter.readFile(MODEL).getModels().get(0))
				.getRegressionTables().get(0);
	}

	@Test
	public void mainWritesPredictionsOfBundledData() throws Exception {
		// Main runs with no arguments; the test then reads result.csv, expecting a header plus one
		// row per data row.
		Main.main(new String[0]);

		List<List<String>> data = csv.readToList(new FileReader(DATA), true);
		List<List<String>> result = csv.readToList(new FileReader("src/main/resources/result.csv"), true);
		assertEquals(asList("predicted_airtemp"), result.get(0));
		assertEquals(data.size(), result.size());
		for (int i = 1; i < data.size(); i++) {
			assertPrediction(data.get(0), data.get(i), result.get(i).get(0));
		}
	}

	@Test
	public void resultTypesGiveTargetsOutputsOrBothInInputOrder() throws Exception {
		ElvezoPMMLEvaluator evaluator = new ElvezoPMMLEvaluator(MODEL);
		assertEquals(asList("airtemp"), evaluator.evaluate(csv, DATA, ResultType.TargetFields).get(0));
		assertEquals(asList("predicted_airtemp"), evaluator.evaluate(csv, DATA, ResultType.OutputFields).get(0));

		List<List<String>> data = csv.readToList(new FileReader(DATA), true);
		List<List<String>> all = evaluator.evaluate(csv, DATA, ResultType.All);
		assertEquals(asList("airtemp", "predicted_airtemp"), all.get(0));
		assertEquals(data.size(), all.size());
		for (int i = 1; i < data.size(); i++) {
			// With All, column 0 holds the target and column 1 the output; both must equal the
			// same recomputed prediction.
			assertPrediction(data.get(0), data.get(i), all.get(i).get(0));
			assertPrediction(data.get(0), data.get(i), all.get(i).get(1));
		}
	}

	@Test
	public void dataWithoutAColumnForAnActiveFieldIsRefused() throws Exception {
		// The header lacks s_s_temp; the message must name both the kind of field and the field.
		String data = "latitude,longitude,zon_winds,mer_winds,humidity\n8.96,-140.32,-6.3,-6.4,83.5\n";
		try {
			new ElvezoPMMLEvaluator(MODEL).evaluate(csv, stream(data), ResultType.All);
			fail("missing s_s_temp column accepted");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Active field(s)") && e.getMessage().contains("s_s_temp"));
		}
	}

	@Test
	public void blankAndNACellsScoreToNA() throws Exception {
		// Row one leaves zon_winds blank, row two gives NA for mer_winds; both outputs must be NA.
		String data = "latitude,longitude,zon_winds,mer_winds,humidity,s_s_temp\n"
				+ "8.96,-140.32,,-6.4,83.5,27.57\n8.96,-140.32,-6.3,NA,83.5,27.57\n";
		try (InputStream model = new FileInputStream(MODEL)) {
			List<List<String>> result = new ElvezoPMMLEvaluator(model).evaluate(csv, stream(data),
					ResultType.OutputFields);
			assertEquals(asList(asList("predicted_airtemp"), asList("NA"), asList("NA")), result);
		}
	}

	private static InputStream stream(String data) {
		return new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Checks actual against the bundled model's regression coefficients applied to one data row:
	 * NA where a predictor reads NA.
	 */
	private static void assertPrediction(List<String> header, List<String> row, String actual) {
		// Example with intercept 1 and two predictors of coefficients 2 and 0.5: cells 3 and 4
		// give 1 + 6 + 2 = 9.
		double expected = coefficients.getIntercept();
		for (NumericPredictor predictor : coefficients.getNumericPredictors()) {
			// Columns are found by name, so their order is free; a predictor without a column
			// gives index -1 and get throws.
			String cell = row.get(header.indexOf(predictor.getName().getValue()));
			// The first NA predictor ends the check: the result must then be NA, not a number.
			if ("NA".equals(cell)) {
				assertEquals("NA", actual);
				return;
			}
			expected += predictor.getCoefficient() * Double.parseDouble(cell);
		}
		// The 1e-9 tolerance absorbs rounding between this sum and the evaluator's own.
		assertEquals(expected, Double.parseDouble(actual), 1e-9);
	}
}
