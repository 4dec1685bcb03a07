/*
 * Checks CommonInputTransformer on raw cells: a padded N/A reads as missing (null), spaces and two
 * quote pairs around x are stripped, and a lone quote stays unchanged.
 */
package com.elvezo.modelevaluation.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DataCellTransformerFactoryTest {

	@Test
	public void markersReadAsMissingAfterTrimAndUpToTwoQuotePairsAreStripped() {
		assertNull(DataCellTransformerFactory.CommonInputTransformer.apply(" N/A "));
		assertEquals("x", DataCellTransformerFactory.CommonInputTransformer.apply(" \"\"x\"\" "));
		assertEquals("\"", DataCellTransformerFactory.CommonInputTransformer.apply("\""));
	}
}
