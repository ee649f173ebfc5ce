/*
 * Replacement for the three iText 5 types the app uses (iText is AGPL and not to be used):
 * it hands the work on to Apache PDFBox.
 */
package com.itextpdf.text.exceptions;

import java.io.IOException;

/** Thrown when a PDF needs a password to be opened. */
public class BadPasswordException extends IOException {
    public BadPasswordException(String message) {
        super(message);
    }
}
