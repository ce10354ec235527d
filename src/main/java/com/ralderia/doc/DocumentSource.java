package com.ralderia.doc;

/**
 * What is opened: a document file given by its path.
 */
public class DocumentSource {
	private final String path;

	public DocumentSource(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
