package com.ralderia.read;

import android.app.Activity;

import com.ralderia.app.AppContext;
import com.ralderia.app.lifecycle.ActivityEventDispatcher;
import com.ralderia.doc.DocManager;

import java.util.ArrayList;

/**
 * The reader: its frame, document viewer and document manager, its state, and the events of
 * RD_ReadActivity, which it hands on.
 */
public class DocReader extends ActivityEventDispatcher implements ReaderContext {
	private final ArrayList<StateChangeListener> stateListeners = new ArrayList<StateChangeListener>();
	private DocManager docManager;
	private ReaderFrame mainFrame;
	private DocViewer docViewer;
	private int state = 1;

	/** Called by RD_ReadActivity once its frame is built. */
	public void setActivity(Activity activity, ReaderFrame frame) {
		mainFrame = frame;
		docViewer = new DocViewer(frame);
		docManager = new DocManager(AppContext.getInstance().getEventManager());
	}

	@Override
	public ReaderFrame getMainFrame() {
		return mainFrame;
	}

	/** The viewer of the reader screen; before the first one, a viewer on no screen. */
	public DocViewer getDocViewer() {
		if (docViewer == null) {
			docViewer = new DocViewer(AppContext.getInstance().getContext());
		}
		return docViewer;
	}

	public DocManager getDocManager() {
		return docManager;
	}

	public boolean hasOpenDocument() {
		return docManager != null && docManager.getCurrentDocument() != null;
	}

	/** Opens the file and shows its pages; listeners hear the result. */
	public void openDocument(String path) {
		docManager.openDocument(path);
		docViewer.showPages(docManager.getCurrentDocument());
	}

	public void closeDocument() {
		docViewer.showPages(null);
		docManager.closeDocument();
	}

	public int getState() {
		return state;
	}

	public void setState(int newState) {
		int oldState = state;
		state = newState;
		for (StateChangeListener listener : new ArrayList<StateChangeListener>(stateListeners)) {
			listener.onStateChanged(oldState, newState);
		}
	}

	public void registerStateChangeListener(StateChangeListener listener) {
		if (!stateListeners.contains(listener)) {
			stateListeners.add(listener);
		}
	}

	public void unregisterStateChangeListener(StateChangeListener listener) {
		stateListeners.remove(listener);
	}
}
