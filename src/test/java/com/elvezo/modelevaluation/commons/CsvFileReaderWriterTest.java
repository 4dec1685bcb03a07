/*
 * Checks CsvFileReaderWriter on a small in-memory table: reading rows with or without the header,
 * converting cells with Super CSV processors into lists or header-keyed maps, and writing rows
 * joined by a separator.
 */
package com.elvezo.modelevaluation.commons;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;
import org.supercsv.cellprocessor.ParseInt;
import org.supercsv.cellprocessor.constraint.NotNull;
import org.supercsv.cellprocessor.ift.CellProcessor;

public class CsvFileReaderWriterTest {

	private static final String CSV = "name,value\na,1\nb,2\n";

	private final CsvFileReaderWriter csv = new CsvFileReaderWriter();

	@Test
	public void headerRowIsKeptOrDropped() throws IOException {
		// The flag keeps the header as row 0 when true; the trailing newline in CSV adds no empty
		// row.
		assertEquals(asList(asList("name", "value"), asList("a", "1"), asList("b", "2")),
				csv.readToList(new StringReader(CSV), true));
		assertEquals(asList(asList("a", "1"), asList("b", "2")), csv.readToList(new StringReader(CSV), false));
	}

	@Test
	public void cellProcessorsConvertRowsAndHeaderKeysMaps() throws IOException {
		// One processor per column, in column order, so the value cells become the Integers 1 and
		// 2.
		CellProcessor[] processors = { new NotNull(), new ParseInt() };
		assertEquals(asList(asList("a", 1), asList("b", 2)), csv.readToList(new StringReader(CSV), processors, false));
		assertEquals(asList(ImmutableMap.of("name", "a", "value", 1), ImmutableMap.of("name", "b", "value", 2)),
				csv.readToMap(new StringReader(CSV), processors));
	}

	@Test
	public void writeFileJoinsCellsWithTheSeparatorInUtf8() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		csv.writeFile(asList(asList("a", "\u00e9"), asList("1", "2")), ";", out);
		// Every row, the last included, ends with the platform line separator; decoding as UTF-8
		// checks that é survives.
		assertEquals("a;\u00e9" + System.lineSeparator() + "1;2" + System.lineSeparator(), out.toString("UTF-8"));
	}
}
