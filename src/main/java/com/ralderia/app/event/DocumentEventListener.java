/*
 * A listener that EventManager calls when a document will open, has opened, will close, has
 * closed, or has changed. EventManager always passes 0 for passwordType on open and 0 for errCode
 * on close.
 */
package com.ralderia.app.event;

import com.ralderia.doc.DocumentInfo;
import com.ralderia.doc.DocumentSource;
import com.ralderia.doc.model.DM_Document;

/**
 * Opening, closing and changes of the reader's document. errCode 0 means success.
 */
public interface DocumentEventListener {
	void onDocumentWillOpen(DocumentSource source);

	void onDocumentOpened(DM_Document document, int errCode, int passwordType);

	void onDocumentWillClose(DM_Document document);

	void onDocumentClosed(DM_Document document, int errCode, int pageCount);

	void onDocumentInfoChanged(DocumentInfo info);

	void onDocumentModified(DM_Document document);
}
