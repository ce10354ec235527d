/*
 * Opens DM_Document on files written by TestPdfs into a per-test temporary folder and checks page
 * count and size, rendering, info entries with the file type derived from them, and annotation
 * reading. Results arrive through a ResultCallback that the Result helper records, and every
 * assertion on it runs after the call returns, so these tests rely on the callback having run by
 * then.
 */
package com.ralderia.doc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.ralderia.app.common.ResultCallback;
import com.ralderia.doc.DocAnnot;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tests DM_Document against PDFs made by TestPdfs.
 */
@RunWith(RobolectricTestRunner.class)
public class DM_DocumentTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Keeps the values of the last onResult call. */
	private static class Result implements ResultCallback<Object, Object, Object> {
		/**
		 * Overwritten by each call, so one Result can be reused across calls.
		 */
		boolean success;
		Object value;

		@Override
		public void onResult(boolean success, Object a, Object b, Object c) {
			this.success = success;
			// Only the first payload argument is kept; the other two are dropped.
			this.value = a;
		}

		@Override
		public void setTag(long tag) {
		}
	}

	/**
	 * Goes through DM_Document.open with the file's path string.
	 */
	private DM_Document open(File file) throws IOException {
		return DM_Document.open(file.getPath());
	}

	@Test
	public void pageCountAndSize() throws IOException {
		DM_Document doc = open(TestPdfs.textPdf(folder.getRoot(), 3));
		assertEquals(3, doc.getPageCount());
		Result r = new Result();
		// Index 2 is the last of three pages; 612 by 792 are the US Letter point sizes TestPdfs
		// uses.
		doc.getPageSize(2, r);
		assertTrue(r.success);
		assertEquals(612f, ((PointF) r.value).x, 0.01f);
		assertEquals(792f, ((PointF) r.value).y, 0.01f);
		// Index 3 is one past the last page and must report failure.
		doc.getPageSize(3, r);
		assertFalse(r.success);
		doc.close();
	}

	@Test
	public void renderPageDrawsText() throws IOException {
		DM_Document doc = open(TestPdfs.textPdf(folder.getRoot(), 1));
		Result r = new Result();
		// The expected bitmap is 306 by 396, half the page's points in each direction.
		doc.renderPage(0, 306, 396, 0, 0, 306, 396, r);
		doc.close();
		assertTrue(r.success);
		Bitmap bitmap = (Bitmap) r.value;
		assertEquals(306, bitmap.getWidth());
		assertEquals(396, bitmap.getHeight());
		// Pixel 300,390 lies near the bottom-right corner, away from the "Page 1" text drawn high
		// on the page, so it must stay blank white.
		assertEquals(Color.WHITE, bitmap.getPixel(300, 390));
		int dark = 0;
		for (int y = 0; y < 396; y++) {
			for (int x = 0; x < 306; x++) {
				if (bitmap.getPixel(x, y) != Color.WHITE) {
					dark++;
				}
			}
		}
		// More than 100 non-white pixels is taken as proof the text was drawn.
		assertTrue(dark > 100);
	}

	@Test
	public void docInfoAndFileType() throws IOException {
		Map<String, String> info = new HashMap<String, String>();
		info.put("ReviewID", "review-1");
		info.put("CPDFDocID", "doc-1");
		info.put("Title", "Report");
		DM_Document reviewDoc = open(TestPdfs.withInfo(folder.getRoot(), info));
		DM_Document plainDoc = open(TestPdfs.textPdf(folder.getRoot(), 1));
		assertEquals("review-1", reviewDoc.getDocInfo("ReviewID"));
		assertEquals("Report", reviewDoc.getDocInfo("Title"));
		// The info document carries ReviewID and CPDFDocID, and the test expects file type 3 for
		// it but 0 for a plain file.
		assertEquals(3, reviewDoc.getFileDescriptor().fileType);
		// A key absent from the info dictionary gives null.
		assertNull(plainDoc.getDocInfo("ReviewID"));
		assertEquals(0, plainDoc.getFileDescriptor().fileType);
		reviewDoc.close();
		plainDoc.close();
	}

	@Test
	public void annotsReadFromFile() throws IOException {
		DM_Document doc = open(TestPdfs.withTextAnnot(folder.getRoot(), "Check this", "Ann"));
		List<DocAnnot> annots = doc.getAnnots();
		doc.close();
		assertEquals(1, annots.size());
		DocAnnot a = annots.get(0);
		// TestPdfs writes the note with no name, so a non-null nm shows DM_Document supplies one.
		assertNotNull(a.nm);
		assertEquals(0, a.pageIndex);
		assertEquals("Text", a.type);
		assertEquals("Ann", a.author);
		assertEquals("Check this", a.contents);
		// The modified date is compared as epoch milliseconds against the value TestPdfs wrote.
		assertEquals(TestPdfs.ANNOT_TIME, a.modifiedTime);
		// Runs after close, so the lookup by name must work from annotations already read.
		assertEquals(a, doc.getAnnot(a.nm));
	}
}
