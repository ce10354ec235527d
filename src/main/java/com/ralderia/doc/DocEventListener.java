package com.ralderia.doc;

import com.ralderia.doc.model.DM_Document;

/**
 * Told when an annotation of the current document is added, modified or deleted.
 */
public interface DocEventListener {
	void onAnnotAdded(DM_Document document, DocAnnot annot);

	void onAnnotModified(DM_Document document, DocAnnot annot);

	void onAnnotDeleted(DM_Document document, DocAnnot annot);
}
