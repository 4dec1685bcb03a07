package com.elvezo.modelevaluation.pmmlcommons;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBException;

import org.dmg.pmml.PMML;
import org.jpmml.model.ImportFilter;
import org.jpmml.model.JAXBUtil;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads PMML documents of schema version 3.X or 4.X into the PMML class model.
 */
public class PMMLFileReaderWriter {
	private PMMLFileReaderWriter() {
	}

	/**
	 * Reads the PMML document in pmmlFile.
	 */
	public static PMML readFile(File pmmlFile) throws JAXBException, SAXException, IOException {
		// This overload opens the file, so it closes it again; the stream overload leaves closing
		// to its caller.
		try (InputStream is = new FileInputStream(pmmlFile)) {
			return readFile(is);
		}
	}

	/**
	 * Reads the PMML document in inputStream, which stays open.
	 */
	public static PMML readFile(InputStream inputStream) throws JAXBException, SAXException, IOException {
		// ImportFilter brings older schema versions to the one the JAXB classes bind, so 3.X and
		// 4.X documents read alike.
		return JAXBUtil.unmarshalPMML(ImportFilter.apply(new InputSource(inputStream)));
	}
}
