package com.ralderia.read;

import android.content.Intent;
import android.net.Uri;

import com.ralderia.app.AppContext;
import com.ralderia.app.event.DocumentEventAdapter;
import com.ralderia.doc.DocumentSource;
import com.ralderia.doc.model.DM_Document;
import com.ralderia.doc.model.TestPdfs;
import com.ralderia.read.imp.RD_ReadActivity;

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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final List<String> events = new ArrayList<String>();
	private DM_Document opened;

	private ActivityController<RD_ReadActivity> open(File pdf) {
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
			public void onDocumentClosed(DM_Document document, int errCode, int pageCount) {
				events.add("closed " + pageCount);
			}
		});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RD_ReadActivity.class).setData(Uri.fromFile(pdf));
		return Robolectric.buildActivity(RD_ReadActivity.class, intent).setup();
	}

	@Test
	public void opensThePdfGivenToTheReader() throws Exception {
		File pdf = TestPdfs.textPdf(folder.getRoot(), 2);
		ActivityController<RD_ReadActivity> controller = open(pdf);
		DM_Document document = AppContext.getInstance().getReader().getDocViewer().getDocument();
		assertEquals("[willOpen " + pdf.getName() + ", opened 0]", events.toString());
		assertSame(opened, document);
		assertEquals(2, document.getPageCount());
		controller.destroy();
		assertEquals("closed 2", events.get(2));
		assertNull(AppContext.getInstance().getReader().getDocViewer().getDocument());
	}

	@Test
	public void closingAnOlderReaderLeavesTheNewerOnesDocumentOpen() throws Exception {
		ActivityController<RD_ReadActivity> older = open(TestPdfs.textPdf(folder.getRoot(), 1));
		open(TestPdfs.textPdf(folder.getRoot(), 2));
		older.destroy();
		assertEquals(2, AppContext.getInstance().getReader().getDocViewer().getDocument().getPageCount());
	}

	@Test
	public void aDamagedFileGivesAnErrorAndNoDocument() throws Exception {
		open(TestPdfs.damaged(folder.getRoot()));
		assertNotEquals("opened 0", events.get(1));
		assertNull(opened);
		assertNull(AppContext.getInstance().getReader().getDocViewer().getDocument());
	}
}
