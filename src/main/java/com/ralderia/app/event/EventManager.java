package com.ralderia.app.event;

import com.ralderia.doc.DocumentSource;
import com.ralderia.doc.model.DM_Document;

import java.util.ArrayList;

/**
 * Hands document events to the registered listeners.
 */
public class EventManager {
	private final ArrayList<DocumentEventListener> documentListeners = new ArrayList<DocumentEventListener>();

	public void registerDocumentEventListener(DocumentEventListener listener) {
		if (!documentListeners.contains(listener)) {
			documentListeners.add(listener);
		}
	}

	public void unregisterDocumentEventListener(DocumentEventListener listener) {
		documentListeners.remove(listener);
	}

	private ArrayList<DocumentEventListener> documentListeners() {
		return new ArrayList<DocumentEventListener>(documentListeners);
	}

	public void onDocumentWillOpen(DocumentSource source) {
		for (DocumentEventListener listener : documentListeners()) {
			listener.onDocumentWillOpen(source);
		}
	}

	public void onDocumentOpened(DM_Document document, int errCode) {
		for (DocumentEventListener listener : documentListeners()) {
			listener.onDocumentOpened(document, errCode, 0);
		}
	}

	public void onDocumentWillClose(DM_Document document) {
		for (DocumentEventListener listener : documentListeners()) {
			listener.onDocumentWillClose(document);
		}
	}

	public void onDocumentClosed(DM_Document document, int pageCount) {
		for (DocumentEventListener listener : documentListeners()) {
			listener.onDocumentClosed(document, 0, pageCount);
		}
	}
}
