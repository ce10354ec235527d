/*
 * Builds the ReaderFrame, hands it to the shared DocReader and loads the print and shared-review
 * modules. It then opens the PDF named by the intent and passes lifecycle events on through the
 * reader.
 */
package com.ralderia.read.imp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ralderia.app.AppContext;
import com.ralderia.app.lifecycle.ActivityEventDispatcher;
import com.ralderia.app.lifecycle.DispatchingActivity;
import com.ralderia.module.print.PrintModule;
import com.ralderia.module.sharedreview.ShareReviewModule;
import com.ralderia.read.DocReader;
import com.ralderia.read.ReaderFrame;

/**
 * The reader. Opens the PDF given as the intent's data, a file Uri or a path.
 */
public class RD_ReadActivity extends DispatchingActivity {
	private PrintModule printModule;
	private ShareReviewModule shareReviewModule;

	@Override
	protected ActivityEventDispatcher getDispatcher() {
		return AppContext.getInstance().getReader();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DocReader reader = AppContext.getInstance().getReader();
		ReaderFrame frame = new ReaderFrame(this);
		// The frame is set before setActivity, whose DocViewer adds the page list to the frame's
		// container; the modules load before the document opens, and dispatchCreate runs last.
		setContentView(frame.getView());
		reader.setActivity(this, frame);
		printModule = new PrintModule();
		printModule.loadModule();
		shareReviewModule = new ShareReviewModule();
		shareReviewModule.loadModule();
		open(getIntent().getData());
		dispatchCreate(savedInstanceState);
	}

	/** The one reader (singleTask) is handed another PDF: it replaces the open document. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the document now shown.
		setIntent(intent);
		open(intent.getData());
	}

	private void open(Uri data) {
		if (data != null) {
			DocReader reader = AppContext.getInstance().getReader();
			// A null Uri leaves the current document as it is; otherwise the old one is closed,
			// the title changes and the new path opens.
			reader.closeDocument();
			reader.getMainFrame().setTitle(data.getLastPathSegment());
			reader.openDocument(data.getPath());
		}
	}

	@Override
	protected void onDestroy() {
		AppContext.getInstance().getReader().closeDocument();
		printModule.unloadModule();
		shareReviewModule.unloadModule();
		super.onDestroy();
	}
}
