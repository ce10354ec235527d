package com.ralderia.doc.model;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * Makes small PDF files for tests, each in a new file of the given folder. Pages are US Letter
 * (612 x 792 points) with "Page n" drawn in Helvetica Bold 40.
 */
public class TestPdfs {
	/** Modified date of the annotation written by withTextAnnot. */
	public static final long ANNOT_TIME = 1700000000000L;

	/** A PDF with the given number of text pages. */
	public static File textPdf(File dir, int pages) throws IOException {
		PDDocument doc = textDocument(pages);
		return save(doc, dir, "text");
	}

	/** A one-page PDF that may not be printed: owner password set, empty user password. */
	public static File noPrintPdf(File dir) throws IOException {
		PDDocument doc = textDocument(1);
		AccessPermission permission = new AccessPermission();
		permission.setCanPrint(false);
		StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", "", permission);
		policy.setEncryptionKeyLength(128);
		doc.protect(policy);
		return save(doc, dir, "noprint");
	}

	/** A one-page PDF whose information dictionary holds the given entries. */
	public static File withInfo(File dir, Map<String, String> info) throws IOException {
		PDDocument doc = textDocument(1);
		PDDocumentInformation dict = doc.getDocumentInformation();
		for (Map.Entry<String, String> e : info.entrySet()) {
			dict.setCustomMetadataValue(e.getKey(), e.getValue());
		}
		return save(doc, dir, "info");
	}

	/**
	 * A one-page PDF with one text note with the contents and author, no name, modified at
	 * ANNOT_TIME.
	 */
	public static File withTextAnnot(File dir, String contents, String author) throws IOException {
		PDDocument doc = textDocument(1);
		PDAnnotationText note = new PDAnnotationText();
		note.setRectangle(new PDRectangle(100, 600, 20, 20));
		note.setContents(contents);
		note.setTitlePopup(author);
		Calendar time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		time.setTimeInMillis(ANNOT_TIME);
		note.setModifiedDate(time);
		doc.getPage(0).getAnnotations().add(note);
		return save(doc, dir, "annot");
	}

	/** A file of random bytes with a .pdf name. */
	public static File damaged(File dir) throws IOException {
		byte[] bytes = new byte[4096];
		new Random(7).nextBytes(bytes);
		File file = File.createTempFile("damaged", ".pdf", dir);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
		return file;
	}

	private static PDDocument textDocument(int pages) throws IOException {
		PDDocument doc = new PDDocument();
		for (int i = 0; i < pages; i++) {
			PDPage page = new PDPage(PDRectangle.LETTER);
			doc.addPage(page);
			PDPageContentStream content = new PDPageContentStream(doc, page);
			content.beginText();
			content.setFont(PDType1Font.HELVETICA_BOLD, 40);
			content.newLineAtOffset(72, 700);
			content.showText("Page " + (i + 1));
			content.endText();
			content.close();
		}
		return doc;
	}

	private static File save(PDDocument doc, File dir, String prefix) throws IOException {
		File file = File.createTempFile(prefix, ".pdf", dir);
		try {
			doc.save(file);
		} finally {
			doc.close();
		}
		return file;
	}
}
