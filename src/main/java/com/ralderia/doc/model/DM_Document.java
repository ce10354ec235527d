package com.ralderia.doc.model;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.ralderia.app.common.ResultCallback;
import com.ralderia.doc.DocAnnot;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.util.DateConverter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * An open PDF document backed by PDFBox: page sizes, page rendering into bitmaps, permissions,
 * information dictionary values and an in-memory list of the document's annotations.
 */
public class DM_Document {
	/**
	 * The file a document was opened from and its kind: 3 for a document carrying a "CPDFDocID"
	 * information entry, else 0.
	 */
	public static class DocFileDescriptor {
		public int fileType;
		public String path;
	}

	private final PDDocument document;
	private final String path;
	private final List<DocAnnot> annots = new ArrayList<DocAnnot>();

	private DM_Document(PDDocument document, String path) {
		this.document = document;
		this.path = path;
	}

	/**
	 * Opens the PDF file at the path with an empty password and reads its annotations. A damaged
	 * or non-PDF file throws IOException.
	 */
	public static DM_Document open(String path) throws IOException {
		PDDocument pd = PDDocument.load(new File(path), "");
		DM_Document doc = new DM_Document(pd, path);
		try {
			doc.readAnnots();
		} catch (IOException e) {
			pd.close();
			throw e;
		}
		return doc;
	}

	private void readAnnots() throws IOException {
		for (int i = 0; i < document.getNumberOfPages(); i++) {
			for (PDAnnotation a : document.getPage(i).getAnnotations()) {
				String type = a.getSubtype();
				if ("Link".equals(type) || "Widget".equals(type) || "Popup".equals(type)) {
					continue;
				}
				String nm = a.getAnnotationName();
				if (nm == null) {
					nm = UUID.randomUUID().toString();
				}
				String author = a instanceof PDAnnotationMarkup
						? ((PDAnnotationMarkup) a).getTitlePopup() : null;
				annots.add(new DocAnnot(nm, i, type, author, a.getContents(),
						parseTime(a.getModifiedDate())));
			}
		}
	}

	private static long parseTime(String date) {
		if (date == null) {
			return 0;
		}
		Calendar c = DateConverter.toCalendar(date);
		return c == null ? 0 : c.getTimeInMillis();
	}

	public int getPageCount() {
		return document.getNumberOfPages();
	}

	/**
	 * Reports the page's crop box size in points as a PointF, width and height swapped for pages
	 * rotated by 90 or 270 degrees. A bad index reports failure.
	 */
	public void getPageSize(int pageIndex, ResultCallback callback) {
		if (pageIndex < 0 || pageIndex >= getPageCount()) {
			callback.onResult(false, null, null, null);
			return;
		}
		callback.onResult(true, pageSize(document.getPage(pageIndex)), null, null);
	}

	private static PointF pageSize(PDPage page) {
		PDRectangle box = page.getCropBox();
		int rotation = ((page.getRotation() % 360) + 360) % 360;
		if (rotation == 90 || rotation == 270) {
			return new PointF(box.getHeight(), box.getWidth());
		}
		return new PointF(box.getWidth(), box.getHeight());
	}

	/**
	 * Renders the page scaled to width x height on white and reports the part at x, y of size
	 * clipWidth x clipHeight as an ARGB_8888 bitmap. Failure is reported with a null bitmap.
	 */
	public void renderPage(int pageIndex, int width, int height, int x, int y, int clipWidth,
			int clipHeight, ResultCallback callback) {
		Bitmap bitmap = null;
		if (pageIndex >= 0 && pageIndex < getPageCount() && width > 0 && height > 0
				&& clipWidth > 0 && clipHeight > 0) {
			try {
				bitmap = render(pageIndex, width, height, x, y, clipWidth, clipHeight);
			} catch (IOException e) {
				bitmap = null;
			} catch (RuntimeException e) {
				bitmap = null;
			}
		}
		callback.onResult(bitmap != null, bitmap, null, null);
	}

	private Bitmap render(int pageIndex, int width, int height, int x, int y, int clipWidth,
			int clipHeight) throws IOException {
		PointF size = pageSize(document.getPage(pageIndex));
		BufferedImage image = new BufferedImage(clipWidth, clipHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			// PDFBox clears the page area with the background colour before drawing.
			g.setBackground(Color.WHITE);
			g.clearRect(0, 0, clipWidth, clipHeight);
			g.translate(-x, -y);
			new PDFRenderer(document).renderPageToGraphics(pageIndex, g, width / size.x,
					height / size.y);
		} finally {
			g.dispose();
		}
		int[] pixels = image.getRGB(0, 0, clipWidth, clipHeight, null, 0, clipWidth);
		Bitmap bitmap = Bitmap.createBitmap(clipWidth, clipHeight, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, clipWidth, 0, 0, clipWidth, clipHeight);
		return bitmap;
	}

	public boolean canPrint() {
		return document.getCurrentAccessPermission().canPrint();
	}

	/**
	 * Returns the information dictionary value for the key, or null when absent.
	 */
	public String getDocInfo(String key) {
		return document.getDocumentInformation().getCustomMetadataValue(key);
	}

	public DocFileDescriptor getFileDescriptor() {
		DocFileDescriptor fd = new DocFileDescriptor();
		fd.path = path;
		fd.fileType = getDocInfo("CPDFDocID") != null ? 3 : 0;
		return fd;
	}

	/**
	 * Returns the live list of annotations read at open time and changed by addAnnot and
	 * removeAnnot.
	 */
	public List<DocAnnot> getAnnots() {
		return annots;
	}

	public void addAnnot(DocAnnot annot) {
		annots.add(annot);
	}

	public void removeAnnot(DocAnnot annot) {
		annots.remove(annot);
	}

	/**
	 * Returns the annotation with the unique id nm, or null when there is none.
	 */
	public DocAnnot getAnnot(String nm) {
		for (DocAnnot a : annots) {
			if (a.nm != null && a.nm.equals(nm)) {
				return a;
			}
		}
		return null;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Closes the PDF. An error while closing is ignored, since nothing more can be done with it.
	 */
	public void close() {
		try {
			document.close();
		} catch (IOException e) {
			// ignored
		}
	}
}
