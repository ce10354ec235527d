/*
 * Prints the reader's current document through the Android print framework by building a PDF page
 * by page. print() starts a job whose adapter loads the document and page count in onStart,
 * creates a fresh PrintedPdfDocument in onLayout, and passes onWrite to writePages. A background
 * thread then walks the requested pages: it opens each PDF page, sizes the render area from its
 * canvas, asks the document for the page size and a rendered bitmap, and waits on a latch. The
 * handler draws the bitmap, finishes the page, writes the PDF after the last page and releases the
 * latch, so pages complete strictly one at a time. All stages share state through instance fields.
 */
package com.ralderia.module.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.support.v4.print.PrintHelper;

import com.foxit.mobile.pdf.lite.R;
import com.ralderia.app.AppContext;
import com.ralderia.app.common.ResultCallback;
import com.ralderia.app.logger.AppLogger;
import com.ralderia.doc.model.DM_Document;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class PagePrinter {
	private PrintHelper printHelper;
	private PrintJob printJob;
	private DM_Document document;
	private int pageCount;
	private int printWidth;
	private int printHeight;
	
	private int reserved1 = 0;
	private int reserved2 = 0;
	private int reserved3 = 0;
	private int reserved4 = 0;
	private int reserved5 = 0;
	private int reserved6 = 0;
	
	/**
	 * Replaced for every page. The handler counts it down once the page is finished, and onFinish
	 * also counts it down so a writer thread still waiting is released when the job ends.
	 */
	private CountDownLatch latch;
	private PageRange[] pageRanges;
	private PageRange[] pageResults;
	private PrintedPdfDocument pdfDocument;
	private PrintAttributes.MediaSize mediaSize;
	private PrintDocumentAdapter.WriteResultCallback writeCallback;
	private ParcelFileDescriptor fileDescriptor;
	
	private PdfDocument.Page pdfPage;
	/**
	 * Written by the render callback and read by the handler; when it is null the handler finishes
	 * the page with nothing drawn.
	 */
	private Bitmap pageBitmap;
	private int renderWidth;
	private int renderHeight;
	private boolean isLandscape;
	/**
	 * Index of the page after which the handler writes the PDF to the destination.
	 */
	private int lastPage;
	/**
	 * Set by the handler when writing fails, so the writer thread does not also report success.
	 */
	private boolean writeFailed;
	
	private final int limit = 1000;

	final Bitmap driveIcon = BitmapFactory.decodeResource(AppContext.getInstance().getContext().getResources(),
			R.drawable._30500_cloud_googledrive_icon);
	
	public PagePrinter() {
		printHelper = new PrintHelper(AppContext.getInstance().getContext());
		printHelper.setColorMode(PrintHelper.COLOR_MODE_COLOR);
		printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
	}
	
	/************************************************************/
	/****************************Print***************************/
	/************************************************************/
	public void print() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			PrintManager printManager = (PrintManager) AppContext.getInstance().getReader().getMainFrame().getActivity().getSystemService(Context.PRINT_SERVICE);
			// Only one job runs at a time: an earlier job that has not completed is cancelled
			// first.
			if(printJob != null && !printJob.isCompleted())
				printJob.cancel();			
			printJob = printManager.print("READER_PRINT", new PrintDocumentAdapter() {
				@Override
				public void onStart() {
					AppLogger.debug("PrintTrace", "- onStart -");
					super.onStart();
					// Loading here sets pageCount before onLayout reports it in the document info.
					loadDocument();
				}

				@Override
				public void onLayout(PrintAttributes oldAttributes,
						PrintAttributes newAttributes,
						CancellationSignal cancellationSignal,
						LayoutResultCallback callback, Bundle extras) {
					AppLogger.debug("PrintTrace", "- onLayout -");
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						if(cancellationSignal.isCanceled()) {
							callback.onLayoutCancelled();
							return;
						}
						
						// Every layout pass builds a new PDF for the new attributes, so pages
						// written afterwards take their canvas size from the latest attributes.
						pdfDocument = new PrintedPdfDocument(AppContext.getInstance().getContext(), newAttributes);
						
						mediaSize = newAttributes.getMediaSize();
						PrintDocumentInfo info = new PrintDocumentInfo.Builder("READER_PRINT")
								.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
								.setPageCount(pageCount)
								.build();
						AppLogger.debug("PrintTrace", "print : getMediaSize -> " + printWidth + ", " + printHeight);
						callback.onLayoutFinished(info, true);
					}
				}

				@Override
				public void onWrite(PageRange[] pages,
						final ParcelFileDescriptor destination,
						final CancellationSignal cancellationSignal,
						final WriteResultCallback callback) {
					writePages(pages, destination, cancellationSignal, callback);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					if(latch != null)
						latch.countDown();
					AppLogger.debug("PrintTrace", "- onFinish -");
				}
			}, null);
		}
	} 
	
	private void writePages(
			final PageRange[] requestedRanges,
			final ParcelFileDescriptor destination,
			final CancellationSignal cancellationSignal,
            final PrintDocumentAdapter.WriteResultCallback callback) {
		AppLogger.debug("PrintTrace", "- onWrite- ");
		// The callback and destination are kept in fields because the handler, not this thread,
		// writes the PDF and reports write failures.
		writeCallback = callback;
		fileDescriptor = destination;
		// There is one result entry per requested range, indexed by the range position.
		pageResults = new PageRange[requestedRanges.length];
		writeFailed = false;
		
		// Rendering moves to a new thread because renderPageBitmap blocks on a latch for each page
		// until the handler has finished it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					pageRanges = requestedRanges;
					// The ranges come in ascending order, so the PDF is written once, after this page.
					lastPage = Math.min(pageRanges[pageRanges.length - 1].getEnd(), pageCount - 1);
					
					int rangeIndex = 0;
					for(PageRange range : pageRanges) {
						pageResults[rangeIndex] = new PageRange(range.getStart(), range.getStart());
						// Pages past the document's end are skipped. Example: ranges 0-2 and 5-9
						// with pageCount 7 write pages 0, 1, 2, 5 and 6, and lastPage is min(9, 6)
						// = 6, so the PDF is written after page 6.
						for(int i = range.getStart(); i <= range.getEnd() && i < pageCount; i++) {
								// Render normal page.
							    if(cancellationSignal.isCanceled()) {
						    		AppLogger.debug("PrintTrace", "===== cancellationSignal.isCanceled !");
						    		callback.onWriteCancelled();
						    		return;
						    	}
						    	
						    	AppLogger.debug("PrintTrace", "Print: page " + i + " draw");
 							    try {
							    	// A page that cannot be started fails the write.
							    	pdfPage = pdfDocument.startPage(i);
							    } catch (Exception e) {
							    	callback.onWriteFailed(e.toString());
							    	return;
							    }
						    	
							    // The print size is recomputed from each new page's canvas before
							    // rendering, since renderPageBitmap sizes the bitmap from it.
							    computePrintSize(mediaSize, pdfPage.getCanvas());
							    
							    renderPageBitmap(pageBitmap, rangeIndex, i);
							}
							rangeIndex++;
						}
				}
				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		        	// Reached only when no page was cancelled or failed to start, since those
		        	// paths return early; all requested ranges are reported as written.
		        	if(!writeFailed)
		        		writeCallback.onWriteFinished(pageRanges);
				}
			}
		}).start();	
	}
	
	/**
	 * Looks up the page size, renders the page to fit the print size, and posts message 1 so the
	 * handler draws it, then blocks the calling thread on the latch. If the size lookup or the
	 * render fails, the handler finishes the page without drawing.
	 */
	private void renderPageBitmap(final Bitmap bitmap, final int rangeIndex, final int pageIndex) {
		AppLogger.debug("PrintTrace", "Print: getPageBitmap()");		
		// The latch is made first, so the handler always releases the one awaited below. The
		// bitmap is cleared, so a page that fails is not drawn with the previous page's bitmap.
		latch = new CountDownLatch(1);
		pageBitmap = null;
		document.getPageSize(pageIndex, new ResultCallback() {
			@Override
			public void onResult(boolean success, Object size, Object b, Object c) {
				PointF sizePoint = (PointF) size;
				if(success) {
					AppLogger.debug("PrintTrace", "page size: " + sizePoint);
					
					float scale;
					// The longer side is fitted to the print size. Example: a 600 x 800 page with
					// printHeight 3960 gives scale 0.75, renderWidth 2970 and renderHeight 3960;
					// an 800 x 600 page with printWidth 3060 gives renderHeight 2295.
					if(sizePoint.x > sizePoint.y) {
						isLandscape = true;
						scale = sizePoint.y / sizePoint.x;
						renderWidth = printWidth;
						renderHeight = (int)(scale * printWidth);
					} else {
						isLandscape = false;
						scale = sizePoint.x / sizePoint.y;
						renderWidth = (int)(scale * printHeight);
						renderHeight = printHeight;
					}
					
					AppLogger.debug("PrintTrace", "sizeX :" + renderWidth + ", sizeY : " + renderHeight);
					document.renderPage(pageIndex, renderWidth, renderHeight, 0, 0, renderWidth, renderHeight, new ResultCallback() {
						@Override
						public void onResult(boolean success, Object rendered, Object b,
								Object c) {
							AppLogger.debug("PrintTrace", String.format("Print: success - %b", success));
							if (success) {
								// Rotating a landscape render by 90 degrees swaps its width and
								// height, so it lies upright on the page.
								if(isLandscape) {
									Matrix matrix = new Matrix();
									matrix.setRotate(90f);
									pageBitmap = Bitmap.createBitmap(((Bitmap) rendered), 0, 0, 
											renderWidth, renderHeight, matrix, true);
								} else {
									pageBitmap = Bitmap.createBitmap((Bitmap) rendered);
								}	
							}
							
							// The message is sent even when rendering failed; pageBitmap then
							// stays null and the page is finished blank, so the writer thread is
							// still released.
							Message message = new Message();
							message.what = 1;
							message.arg1 = rangeIndex;
							message.arg2 = pageIndex;
							
							handler.sendMessage(message);
						}
						@Override
						public void setTag(long tag) {}
					});
				} else {
					// A failed size lookup takes the same path with no bitmap, so the latch is
					// still counted down.
					handler.sendMessage(handler.obtainMessage(1, rangeIndex, pageIndex));
				}
			}
			@Override
			public void setTag(long tag) {}
		});

		AppLogger.debug("PrintTrace", "Thread-wait");
		
		// Block the writer thread until the handler has written the page.
		try {
			// If the wait is interrupted, the stack trace is printed and the writer carries on
			// with the next page.
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Message 1 draws the prepared bitmap, if any, onto the open page, finishes the page, writes the
	 * whole PDF to the destination after the last page, and then releases the writer thread.
	 */
	private Handler handler = new Handler() {
		// The no-argument Handler constructor binds to the looper of the thread that creates this
		// PagePrinter, so messages are handled there while the writer thread waits.
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					AppLogger.debug("PrintTrace", "Bitmap Ready : " + msg.arg1 + ", " + pageResults[msg.arg1].getStart() + " - " + msg.arg2);
					try {
						Matrix matrix = new Matrix();
					    // computePrintSize multiplies the print size by five, so scaling the
					    // bitmap by 0.2 brings it back to canvas units.
					    float scale = 0.2f;
					    matrix.postScale(scale, scale);
						
						if(pageBitmap != null)
							pdfPage.getCanvas().drawBitmap(pageBitmap, matrix, null);
						pdfDocument.finishPage(pdfPage);
						// Every page is finished, but the document is written only once, when the
						// page just finished is lastPage.
						if(msg.arg2 == lastPage)
							pdfDocument.writeTo(new FileOutputStream(fileDescriptor.getFileDescriptor()));
					} catch (IOException e) {
						// On failure the flag stops the writer thread from reporting success. The
						// latch is still released so that thread does not stay blocked.
						writeFailed = true;
						writeCallback.onWriteFailed(e.toString());
						latch.countDown();
						return;
					}

					latch.countDown();
				}
				break;
			default:
				break;
			}
		}
	};
		
	/************************************************************/
	/***********************Common_Method************************/ 
	/************************************************************/
	private void loadDocument() {
		document = AppContext.getInstance().getReader().getDocManager().getCurrentDocument();
		pageCount = document.getPageCount();
	}
	
	private void computePrintSize(PrintAttributes.MediaSize mediaSize, Canvas canvas) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Example: a 612 x 792 canvas with portrait media gives 3060 x 3960 after the
			// multiplication. A 792 x 612 canvas with landscape media gives printHeight 612 and
			// printWidth 612 * 612 / 792 = 472 with integer division, then 2360 x 3060.
			if(mediaSize.isPortrait()) {
				printWidth = canvas.getWidth();
				printHeight = canvas.getHeight();
			} else {
				printHeight = canvas.getHeight();
				printWidth = canvas.getHeight() * canvas.getHeight() / canvas.getWidth();
			}
			printWidth = printWidth * 5;
			printHeight = printHeight * 5;
			
			AppLogger.debug("PrintTrace", "print : getPrintSize -> " + printWidth + ", " + printHeight);
		}
	}
}
