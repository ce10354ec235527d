package com.ralderia.doc;

/**
 * An annotation of a document: its unique id, page, type, author, contents and the time it was
 * last modified in milliseconds (0 when unknown).
 */
public class DocAnnot {
	public String nm;
	public int pageIndex;
	public String type;
	public String author;
	public String contents;
	public long modifiedTime;

	public DocAnnot(String nm, int pageIndex, String type, String author, String contents,
			long modifiedTime) {
		this.nm = nm;
		this.pageIndex = pageIndex;
		this.type = type;
		this.author = author;
		this.contents = contents;
		this.modifiedTime = modifiedTime;
	}
}
