/*
 * Reads CSV data through Super CSV into row lists or header-keyed maps, and writes a table back
 * out as delimited UTF-8 text. The overloads chain downward: an InputStream is wrapped in a
 * Reader, and a missing CsvPreference becomes STANDARD_PREFERENCE. Every read method closes its
 * CSV reader, and through it the supplied Reader, before returning. The result is a mutable
 * ArrayList whose rows come straight from the library.
 */
package com.elvezo.modelevaluation.commons;

import com.google.common.base.Joiner;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvListReader;
import org.supercsv.io.CsvMapReader;
import org.supercsv.io.ICsvListReader;
import org.supercsv.io.ICsvMapReader;
import org.supercsv.prefs.CsvPreference;

public class CsvFileReaderWriter implements IDataFileReaderWriter {

	@Override
	public List<List<String>> readToList(InputStream inputStream, boolean includeHeader) throws IOException {
		// InputStreamReader without a charset decodes with the platform default, unlike writeFile,
		// which always encodes UTF-8.
		return readToList(new InputStreamReader(inputStream), includeHeader);
	}
	
	@Override
	public List<List<String>> readToList(Reader reader, boolean includeHeader) throws IOException {
		return readToList(reader, includeHeader, CsvPreference.STANDARD_PREFERENCE);
	}
	
	@Override
	public List<List<String>> readToList(Reader reader, boolean includeHeader, CsvPreference preference) throws IOException {
		ArrayList<List<String>> table = new ArrayList<List<String>>();
		try (ICsvListReader listReader = new CsvListReader(reader, preference)) {
			// When includeHeader is true the first line is returned as an ordinary row at index 0,
			// which is how callers that need column names get them.
			if (!includeHeader) {
				// skip the header row
				listReader.getHeader(true);
			}

			List<String> row;
			while ((row = listReader.read()) != null) {
				table.add(row);
			}
		}

		return table;
	}

	@Override
	public List<List<Object>> readToList(InputStream inputStream, CellProcessor[] processors, boolean includeHeader)
			throws IOException {
		return readToList(new InputStreamReader(inputStream), processors, includeHeader);
	}

	@Override
	public List<List<Object>> readToList(Reader reader, CellProcessor[] processors, boolean includeHeader)
			throws IOException {
		return readToList(reader, processors, includeHeader, CsvPreference.STANDARD_PREFERENCE);
	}

	@Override
	public List<List<Object>> readToList(Reader reader, CellProcessor[] processors, boolean includeHeader,
			CsvPreference preference) throws IOException {
		// Each cell is converted by the processor at the same column index, so the processors
		// array has to match the number of columns in every row or Super CSV rejects the row.
		ArrayList<List<Object>> table = new ArrayList<List<Object>>();
		try (ICsvListReader listReader = new CsvListReader(reader, preference)) {
			if (!includeHeader) {
				// skip the header row
				listReader.getHeader(true);
			}

			List<Object> row;
			while ((row = listReader.read(processors)) != null) {
				table.add(row);
			}
		}

		return table;
	}

	@Override
	public List<Map<String, Object>> readToMap(Reader reader, CellProcessor[] processors) throws IOException {
		return readToMap(reader, processors, CsvPreference.STANDARD_PREFERENCE);
	}

	@Override
	public List<Map<String, Object>> readToMap(Reader reader, CellProcessor[] processors, CsvPreference preference)
			throws IOException {
		ArrayList<Map<String, Object>> table = new ArrayList<Map<String, Object>>();

		// The first line is consumed as the header and its names become the map keys for each
		// later row, so header cells must be unique for every value to survive.
		try (ICsvMapReader mapReader = new CsvMapReader(reader, preference)) {
			final String[] header = mapReader.getHeader(true);
			Map<String, Object> row;
			while ((row = mapReader.read(header, processors)) != null) {
				table.add(row);
			}
		}

		return table;
	}

	@Override
	public void writeFile(List<List<String>> outputTable, String dataSeparator, OutputStream outputStream) throws IOException {
		// write output file
		try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"))) {
			Joiner joiner = Joiner.on(dataSeparator);
			for (List<String> row : outputTable) {
				// Guava's Joiner throws NullPointerException on a null cell, so every row must be
				// free of nulls; each row ends with the platform line separator.
				writer.write(joiner.join(row) + System.lineSeparator());
			}
		}
	}
}
