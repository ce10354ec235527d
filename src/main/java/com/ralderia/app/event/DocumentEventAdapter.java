/*
 * Implements every DocumentEventListener callback as an empty method, so a subclass overrides only
 * the events it needs. An instance registered without overrides receives every event and ignores
 * all of them.
 */
package com.ralderia.app.event;

import com.ralderia.doc.DocumentInfo;
import com.ralderia.doc.DocumentSource;
import com.ralderia.doc.model.DM_Document;

/**
 * A DocumentEventListener that does nothing.
 */
public class DocumentEventAdapter implements DocumentEventListener {
	@Override
	public void onDocumentWillOpen(DocumentSource source) {
	}

	@Override
	public void onDocumentOpened(DM_Document document, int errCode, int passwordType) {
	}

	@Override
	public void onDocumentWillClose(DM_Document document) {
	}

	@Override
	public void onDocumentClosed(DM_Document document, int errCode, int pageCount) {
	}

	@Override
	public void onDocumentInfoChanged(DocumentInfo info) {
	}

	@Override
	public void onDocumentModified(DM_Document document) {
	}
}
