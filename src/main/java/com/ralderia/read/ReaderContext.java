package com.ralderia.read;

/**
 * What a reader module needs of the reader: its frame.
 */
public interface ReaderContext {
	ReaderFrame getMainFrame();
}
