package com.ralderia.doc;

import com.ralderia.app.event.EventManager;
import com.ralderia.doc.model.DM_Document;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Opens and closes the reader's document, telling the EventManager's document listeners, and
 * changes its annotations, telling its own listeners.
 */
public class DocManager {
	/** Error code of a file that could not be opened as a PDF. */
	public static final int ERROR_FILE = 1;
	private final EventManager eventManager;
	private final ArrayList<DocEventListener> listeners = new ArrayList<DocEventListener>();
	private DM_Document currentDocument;
	private DocAnnot currentAnnot;

	public DocManager(EventManager eventManager) {
		this.eventManager = eventManager;
	}

	public void openDocument(String path) {
		eventManager.onDocumentWillOpen(new DocumentSource(path));
		try {
			currentDocument = DM_Document.open(path);
			eventManager.onDocumentOpened(currentDocument, 0);
		} catch (IOException e) {
			currentDocument = null;
			eventManager.onDocumentOpened(null, ERROR_FILE);
		}
	}

	public void closeDocument() {
		DM_Document document = currentDocument;
		if (document == null) {
			return;
		}
		eventManager.onDocumentWillClose(document);
		currentDocument = null;
		currentAnnot = null;
		eventManager.onDocumentClosed(document, document.getPageCount());
		// Listeners may still read the closed document's values; its file is released after them.
		document.close();
	}

	public DM_Document getCurrentDocument() {
		return currentDocument;
	}

	public DocAnnot getCurrentAnnot() {
		return currentAnnot;
	}

	public void setCurrentAnnot(DocAnnot annot) {
		currentAnnot = annot;
	}

	public void registerEventListener(DocEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterEventListener(DocEventListener listener) {
		listeners.remove(listener);
	}

	public void addAnnot(DocAnnot annot) {
		currentDocument.addAnnot(annot);
		for (DocEventListener listener : new ArrayList<DocEventListener>(listeners)) {
			listener.onAnnotAdded(currentDocument, annot);
		}
	}

	/** Tells the listeners that the annotation's values were changed. */
	public void modifyAnnot(DocAnnot annot) {
		for (DocEventListener listener : new ArrayList<DocEventListener>(listeners)) {
			listener.onAnnotModified(currentDocument, annot);
		}
	}

	public void removeAnnot(DocAnnot annot) {
		currentDocument.removeAnnot(annot);
		if (annot == currentAnnot) {
			currentAnnot = null;
		}
		for (DocEventListener listener : new ArrayList<DocEventListener>(listeners)) {
			listener.onAnnotDeleted(currentDocument, annot);
		}
	}
}
