package com.ralderia.doc;

import com.ralderia.doc.model.DM_Document;

import java.util.HashMap;
import java.util.Map;

/**
 * Values of a document's information dictionary, looked up by key.
 */
public class DocumentInfo {
	private final DM_Document document;
	private final Map<String, String> values;

	public DocumentInfo(DM_Document document) {
		this.document = document;
		this.values = null;
	}

	public DocumentInfo(Map<String, String> values) {
		this.document = null;
		this.values = new HashMap<String, String>(values);
	}

	/**
	 * Returns the value for the key, or null when there is none.
	 */
	public String get(String key) {
		return document != null ? document.getDocInfo(key) : values.get(key);
	}
}
