/*
 * Replacement for the three iText 5 types the app uses (iText is AGPL and not to be used):
 * it hands the work on to Apache PDFBox.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.exceptions.BadPasswordException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.IOException;
import java.io.InputStream;

/** A PDF document read from a stream. */
public class PdfReader {
    private final PDDocument document;

    public PdfReader(InputStream in) throws IOException {
        if (in == null) throw new IOException("No PDF stream");
        try {
            document = Loader.loadPDF(in.readAllBytes());
        } catch (InvalidPasswordException e) {
            throw new BadPasswordException(e.getMessage());
        } finally {
            in.close();
        }
    }

    public int getNumberOfPages() {
        return document.getNumberOfPages();
    }

    /** For PdfTextExtractor. */
    public PDDocument getDocument() {
        return document;
    }

    public void close() {
        try {
            document.close();
        } catch (IOException ignored) {
        }
    }
}
