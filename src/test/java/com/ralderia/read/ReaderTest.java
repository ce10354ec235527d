/*
 * Opens PDFs written into a temporary folder by TestPdfs through RD_ReadActivity and checks the
 * reader's document events as strings, in order: willOpen, opened with its error code, willClose
 * and closed with the page count. open registers the listener, then builds the activity from a
 * file URI, which opens the document during setup. The reader from AppContext holds the open
 * document, which is dropped when the activity is destroyed or replaced when a new intent comes
 * in.
 */
package com.ralderia.read;

import android.content.Intent;
import android.net.Uri;

import com.ralderia.app.AppContext;
import com.ralderia.app.event.DocumentEventAdapter;
import com.ralderia.doc.DocumentSource;
import com.ralderia.doc.model.DM_Document;
import com.ralderia.doc.model.TestPdfs;
import com.ralderia.read.imp.RD_ReadActivity;
import com.ralderia.view.menu.MoreMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Filled in callback order, so a single toString shows the whole sequence.
	 */
	private final List<String> events = new ArrayList<String>();
	/**
	 * Set only by the opened callback, so it stays null if that callback never runs.
	 */
	private DM_Document opened;

	private ActivityController<RD_ReadActivity> open(File pdf) {
		// Registered before the activity is built, so the willOpen sent during setup is caught.
		AppContext.getInstance().getEventManager().registerDocumentEventListener(new DocumentEventAdapter() {
			@Override
			public void onDocumentWillOpen(DocumentSource source) {
				events.add("willOpen " + new File(source.getPath()).getName());
			}

			@Override
			public void onDocumentOpened(DM_Document document, int errCode, int passwordType) {
				events.add("opened " + errCode);
				opened = document;
			}

			@Override
			public void onDocumentWillClose(DM_Document document) {
				events.add("willClose");
			}

			@Override
			public void onDocumentClosed(DM_Document document, int errCode, int pageCount) {
				events.add("closed " + pageCount);
			}
		});
		// The file URI is the intent's data, and setup() runs create through resume, which opens
		// it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RD_ReadActivity.class).setData(Uri.fromFile(pdf));
		return Robolectric.buildActivity(RD_ReadActivity.class, intent).setup();
	}

	@Test
	public void opensThePdfGivenToTheReader() throws Exception {
		File pdf = TestPdfs.textPdf(folder.getRoot(), 2);
		ActivityController<RD_ReadActivity> controller = open(pdf);
		DM_Document document = AppContext.getInstance().getReader().getDocViewer().getDocument();
		// Setup produces exactly these two events; error code 0 means it opened.
		assertEquals("[willOpen " + pdf.getName() + ", opened 0]", events.toString());
		assertSame(opened, document);
		assertEquals(2, document.getPageCount());
		controller.destroy();
		// After destroy, willClose is at index 2 and the close with its page count of 2 at index
		// 3.
		assertEquals("closed 2", events.get(3));
		assertNull(AppContext.getInstance().getReader().getDocViewer().getDocument());
	}

	@Test
	public void aSecondPdfReplacesTheFirstInTheSameReader() throws Exception {
		ActivityController<RD_ReadActivity> controller = open(TestPdfs.textPdf(folder.getRoot(), 2));
		// The same item object is checked again after the second open, so the menu is updated in
		// place.
		MoreMenuItem print = AppContext.getInstance().getReader().getMainFrame().getMoreMenu().getMenuGroup(1).findViewById(5);
		assertTrue(print.isEnabled());
		File second = TestPdfs.noPrintPdf(folder.getRoot());
		// Cleared so only the events of the replacement are compared.
		events.clear();
		// newIntent reaches the running activity, which closes the two-page document before
		// opening the second.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(second)));
		assertEquals("[willClose, closed 2, willOpen " + second.getName() + ", opened 0]", events.toString());
		assertSame(opened, AppContext.getInstance().getReader().getDocViewer().getDocument());
		assertFalse(print.isEnabled());
	}

	@Test
	public void aDamagedFileGivesAnErrorAndNoDocument() throws Exception {
		open(TestPdfs.damaged(folder.getRoot()));
		// Index 1 is the opened event, which here carries a nonzero error code, and the reader
		// holds no document.
		assertNotEquals("opened 0", events.get(1));
		assertNull(opened);
		assertNull(AppContext.getInstance().getReader().getDocViewer().getDocument());
	}
}
