/*
 * Replacement for the three iText 5 types the app uses (iText is AGPL and not to be used):
 * it hands the work on to Apache PDFBox.
 */
package com.itextpdf.text.pdf.parser;

import com.itextpdf.text.pdf.PdfReader;

import org.apache.pdfbox.text.PDFTextStripper;

import java.io.IOException;

public class PdfTextExtractor {
    /** The text of one page, numbered from 1. */
    public static String getTextFromPage(PdfReader reader, int page) throws IOException {
        PDFTextStripper stripper = new PDFTextStripper();
        stripper.setStartPage(page);
        stripper.setEndPage(page);
        return stripper.getText(reader.getDocument());
    }
}
