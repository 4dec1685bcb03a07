/*
 * Loads a PMML regression model from the working directory's resources, scores every row of a CSV
 * file with it, and writes the model's output fields as a comma-separated file. All paths are
 * resolved against the user.dir property, so the program must be started from the project root.
 */
package com.elvezo.modelevaluation;

import com.elvezo.modelevaluation.commons.CsvFileReaderWriter;
import com.elvezo.modelevaluation.evaluation.ElvezoPMMLEvaluator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Main {

	public static void main(String[] args) throws Exception {
		String baseDirectory = System.getProperty("user.dir");
		ElvezoPMMLEvaluator elvezoPMMLEvaluator = new ElvezoPMMLEvaluator(
				new File(baseDirectory, "src/main/resources/ElNinoLinearReg.pmml"));
		
		CsvFileReaderWriter dataReaderWriter = new CsvFileReaderWriter();
		File dataFile = new File(baseDirectory, "src/main/resources/Elnino.csv");
		// The file overload opens and closes the input stream itself; OutputFields keeps only the
		// model's declared output fields.
		ArrayList<List<String>> outputTable = elvezoPMMLEvaluator.evaluate(dataReaderWriter, dataFile, ElvezoPMMLEvaluator.ResultType.OutputFields);
		File outputFile = new File(baseDirectory, "src/main/resources/result.csv");
		// writeFile closes its writer and with it this stream, so the outer close here has nothing
		// left to flush.
		try (OutputStream os = new FileOutputStream(outputFile)) {
			dataReaderWriter.writeFile(outputTable, ",", os);
		}
	}
}
