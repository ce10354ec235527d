package android.print;

import java.util.concurrent.CountDownLatch;

/**
 * Test helper: records what a PrintDocumentAdapter reports. It lives in android.print because the
 * result callbacks' constructors are package-private.
 */
public class PrintCallbacks {
	public static class Layout extends PrintDocumentAdapter.LayoutResultCallback {
		public PrintDocumentInfo info;
		public boolean cancelled;

		@Override
		public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
			this.info = info;
		}

		@Override
		public void onLayoutCancelled() {
			cancelled = true;
		}
	}

	public static class Write extends PrintDocumentAdapter.WriteResultCallback {
		public final CountDownLatch done = new CountDownLatch(1);
		public PageRange[] pages;
		public boolean cancelled;

		@Override
		public void onWriteFinished(PageRange[] pages) {
			this.pages = pages;
			done.countDown();
		}

		@Override
		public void onWriteCancelled() {
			cancelled = true;
			done.countDown();
		}
	}
}
