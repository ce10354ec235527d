/*
 * Tests the reader's Print item in the More menu and the PrintDocumentAdapter it hands to
 * PrintManager. CapturingPrintManager keeps that adapter instead of opening the system dialog, and
 * CountingPdfDocument gives PdfDocument pages drawn on bitmaps and counts writeTo calls. open
 * starts RD_ReadActivity on a generated PDF, and showPrintItem opens the More menu and checks the
 * Print item's place in it. The tests then click the item, or drive the captured adapter through
 * onStart, onLayout and onWrite by hand. Both shadows keep static state, which reset clears before
 * each test.
 */
package com.ralderia.module.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintCallbacks;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.widget.TextView;

import com.ralderia.app.AppContext;
import com.ralderia.doc.model.TestPdfs;
import com.ralderia.read.ReaderFrame;
import com.ralderia.read.imp.RD_ReadActivity;
import com.ralderia.view.menu.MoreMenuGroup;
import com.ralderia.view.menu.MoreMenuItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The reader's Print item and the print adapter it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PrintModuleTest.CapturingPrintManager.class, PrintModuleTest.CountingPdfDocument.class})
public class PrintModuleTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Keeps the adapter handed to PrintManager.print instead of starting the system dialog. */
	@Implements(PrintManager.class)
	public static class CapturingPrintManager {
		/**
		 * Static, so a test can read the adapter after the click has run; it is null until print
		 * is called.
		 */
		static PrintDocumentAdapter adapter;

		@Implementation
		protected PrintJob print(String name, PrintDocumentAdapter documentAdapter,
				PrintAttributes attributes) {
			adapter = documentAdapter;
			// The shadow hands no PrintJob back to the code that called print.
			return null;
		}
	}

	/** Pages on bitmap canvases, since Robolectric has no native PDF; counts the PDFs written. */
	@Implements(PdfDocument.class)
	public static class CountingPdfDocument {
		/**
		 * Counts writeTo calls; no bytes are ever written to the output stream.
		 */
		static int writes;

		@Implementation
		protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
			Bitmap bitmap = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
			// The page's Canvas draws into a real bitmap of the page size, so drawing calls work;
			// the Page constructor is reached by reflection through ReflectionHelpers.
			return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
					ClassParameter.from(Canvas.class, new Canvas(bitmap)), ClassParameter.from(PdfDocument.PageInfo.class, info));
		}

		/**
		 * Nothing to flush, since pages live only in their bitmaps.
		 */
		@Implementation
		protected void finishPage(PdfDocument.Page page) {
		}

		@Implementation
		protected void writeTo(OutputStream out) {
			writes++;
		}
	}

	@Before
	public void reset() {
		// Both fields are static and outlive a single test, so each test starts with no adapter
		// and a write count of 0.
		CapturingPrintManager.adapter = null;
		CountingPdfDocument.writes = 0;
	}

	private ReaderFrame open(File pdf) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RD_ReadActivity.class);
		intent.setData(Uri.fromFile(pdf));
		Robolectric.buildActivity(RD_ReadActivity.class, intent).setup();
		// Returns the reader's main frame through AppContext after setup, not through the activity
		// instance.
		return AppContext.getInstance().getReader().getMainFrame();
	}

	/** Shows the More menu and returns its Print item. */
	private MoreMenuItem showPrintItem(ReaderFrame frame) {
		frame.getMoreButton().performClick();
		// Group index 1 and item id 5 are what the asserts below check: the group's first child
		// reads "File" and the item reads "Print".
		MoreMenuGroup file = frame.getMoreMenu().getMenuGroup(1);
		assertEquals("File", ((TextView) file.getChildAt(0)).getText().toString());
		MoreMenuItem item = file.findViewById(5);
		assertEquals("Print", item.getText().toString());
		assertTrue(item.isShown());
		return item;
	}

	@Test
	public void printItemStartsPrintJob() throws Exception {
		MoreMenuItem item = showPrintItem(open(TestPdfs.textPdf(folder.getRoot(), 2)));
		assertTrue(item.isEnabled());
		item.performClick();
		// A working click closes the menu, so the item is no longer shown.
		assertFalse(item.isShown());
		assertNotNull(CapturingPrintManager.adapter);
	}

	@Test
	public void printItemDisabledWhenPrintingForbidden() throws Exception {
		MoreMenuItem item = showPrintItem(open(TestPdfs.noPrintPdf(folder.getRoot())));
		assertFalse(item.isEnabled());
		item.performClick();
		// A disabled item ignores the click: the menu stays open and print is never called.
		assertTrue(item.isShown());
		assertNull(CapturingPrintManager.adapter);
	}

	@Test
	public void adapterReportsPageCountAndCancels() throws Exception {
		showPrintItem(open(TestPdfs.textPdf(folder.getRoot(), 3))).performClick();
		PrintDocumentAdapter adapter = CapturingPrintManager.adapter;
		adapter.onStart();
		PrintAttributes attributes = new PrintAttributes.Builder()
				.setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
				.setResolution(new PrintAttributes.Resolution("r", "r", 300, 300))
				.setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
		PrintCallbacks.Layout layout = new PrintCallbacks.Layout();
		// Passes null for the old attributes and the extras; with a signal that is not cancelled,
		// the layout reports one page per PDF page, here 3.
		adapter.onLayout(null, attributes, new CancellationSignal(), layout, null);
		assertEquals(3, layout.info.getPageCount());
		CancellationSignal cancel = new CancellationSignal();
		// The signal is cancelled before onLayout runs, so the adapter must report cancellation
		// rather than lay out.
		cancel.cancel();
		adapter.onLayout(null, attributes, cancel, layout = new PrintCallbacks.Layout(), null);
		assertTrue(layout.cancelled);

		File out = folder.newFile("out.pdf");
		ParcelFileDescriptor fd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE);
		PrintCallbacks.Write write = new PrintCallbacks.Write();
		// Reuses the cancelled signal, so a write of pages 0 to 2 must end cancelled; done is
		// awaited on the test thread with no looper idling.
		adapter.onWrite(new PageRange[] {new PageRange(0, 2)}, fd, cancel, write);
		assertTrue(write.done.await(10, TimeUnit.SECONDS));
		assertTrue(write.cancelled);

		// "All pages" asks up to Integer.MAX_VALUE; the writer stops at the last page and finishes.
		fd = ParcelFileDescriptor.open(folder.newFile("all.pdf"), ParcelFileDescriptor.MODE_READ_WRITE);
		// A new, uncancelled signal and a new Write, so leftovers from the cancelled write cannot
		// affect the result.
		adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, fd, new CancellationSignal(), write = new PrintCallbacks.Write());
		long end = System.currentTimeMillis() + 10000;
		// Idles the main looper between short waits until done is released or 10 seconds pass,
		// because this write needs work posted to the main thread.
		while (!write.done.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(write.pages);
		assertFalse(write.cancelled);
		// The three pages go to the destination as one PDF.
		assertEquals(1, CountingPdfDocument.writes);
	}
}
