/*
 * Declares the table reader and writer contract the evaluator depends on, so another file format
 * can replace CSV without changing the evaluation code. Reads return rows either as raw strings,
 * as objects converted by Super CSV cell processors, or as maps keyed by header name, and a single
 * write method emits a table through a chosen separator. The Super CSV types in the signatures tie
 * every implementation to that library.
 */
package com.elvezo.modelevaluation.commons;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.List;
import java.util.Map;

import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.prefs.CsvPreference;

public interface IDataFileReaderWriter {
	/**
	 * The boolean selects whether the first line is returned as a row or skipped as a header.
	 */
	public List<List<String>> readToList(InputStream inputStream, boolean includeHeader) throws IOException;

	public List<List<String>> readToList(Reader reader, boolean includeHeader) throws IOException;

	public List<List<String>> readToList(Reader reader, boolean includeHeader, CsvPreference preference)
			throws IOException;

	public List<List<Object>> readToList(InputStream inputStream, CellProcessor[] processors, boolean includeHeader)
			throws IOException;

	public List<List<Object>> readToList(Reader reader, CellProcessor[] processors, boolean includeHeader)
			throws IOException;

	public List<List<Object>> readToList(Reader reader, CellProcessor[] processors, boolean includeHeader,
			CsvPreference preference) throws IOException;

	/**
	 * The first line is always taken as the header and never appears among the returned maps.
	 */
	public List<Map<String, Object>> readToMap(Reader reader, CellProcessor[] processors) throws IOException;

	public List<Map<String, Object>> readToMap(Reader reader, CellProcessor[] processors, CsvPreference preference)
			throws IOException;

	/**
	 * Each inner list becomes one output line joined by dataSeparator.
	 */
	public void writeFile(List<List<String>> outputTable, String dataSeparator, OutputStream outputStream)
			throws IOException;
}
