/*
 * Adds a print item to the reader's more menu on KitKat and newer, and enables it only while the
 * open document allows printing. loadModule creates one PagePrinter, adds the item to menu group 1
 * (creating that group if it is missing) and registers the document listener. Clicking the item
 * hides the menu and starts printing. unloadModule removes only the listener, and below KitKat
 * both methods do nothing and return true.
 */
package com.ralderia.module.print;

import android.os.Build;

import com.foxit.mobile.pdf.lite.R;
import com.ralderia.app.AppContext;
import com.ralderia.app.AppModule;
import com.ralderia.app.event.DocumentEventAdapter;
import com.ralderia.app.event.DocumentEventListener;
import com.ralderia.app.util.AppResource;
import com.ralderia.doc.DocumentSource;
import com.ralderia.doc.model.DM_Document;
import com.ralderia.read.ReaderContext;
import com.ralderia.view.menu.MoreMenuGroup;
import com.ralderia.view.menu.MoreMenuItem;
import com.ralderia.view.menu.MoreMenuItemListener;

public class PrintModule implements AppModule{
	private PagePrinter printer;
	private MoreMenuItem printMenuItem;
	private DocumentEventListener documentListener = new DocumentEventAdapter() {

		@Override
		public void onDocumentWillOpen(DocumentSource doc) {
		}

		@Override
		public void onDocumentClosed(DM_Document document, int errCode, int pageCount) {
		}
		
		@Override
		public void onDocumentWillClose(DM_Document document) {
		}

		@Override
		public void onDocumentOpened(DM_Document document, int errCode, int passwordType) {
			// The item's enabled state follows the print permission of each newly opened document;
			// a file that could not be opened has no document to print.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (document == null || !document.canPrint()) {
					printMenuItem.setEnabled(false); 
				} else {
					printMenuItem.setEnabled(true);
				}
			}
		}
	};

	private ReaderContext reader;

	@Override
	public boolean loadModule() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// A single printer is reused for every click, so a new print cancels that printer's
			// unfinished job.
			printer = new PagePrinter();
			reader = AppContext.getInstance().getReader();
			addPrintMenu();
			AppContext.getInstance().getEventManager().registerDocumentEventListener(documentListener);
		}
		return true;
	}

	@Override
	public boolean unloadModule() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The menu item and printer stay in place; only document events stop reaching the
			// listener.
			AppContext.getInstance().getEventManager().unregisterDocumentEventListener(documentListener);
		}
		return true;
	}
	
	private void addPrintMenu() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			MoreMenuGroup fileMenuGroup = reader.getMainFrame().getMoreMenu().getMenuGroup(1);
			// The group is looked up first so the item joins an existing group 1 instead of adding
			// a second one.
			if (fileMenuGroup == null) {
				fileMenuGroup = new MoreMenuGroup(reader.getMainFrame().getContext(), 1, AppResource.getString(reader.getMainFrame().getContext(), 
						"rd_menu_file", R.string.rd_menu_file));
				reader.getMainFrame().getMoreMenu().addMenuGroup(fileMenuGroup);
			}
			printMenuItem = new MoreMenuItem(reader.getMainFrame().getContext(), 5, 
					AppResource.getString(reader.getMainFrame().getContext(), "menu_more_item_print", R.string.menu_more_item_print), null, 0,
					new MoreMenuItemListener() {
						@Override
						public void onClick(MoreMenuItem item) {
							// The menu is hidden before print() opens the system print UI.
							reader.getMainFrame().hideMoreMenu();
							printer.print();
						}
					});
			fileMenuGroup.addMenuItem(printMenuItem);
		}
	}

	@Override
	public String getName() {
		return "Print";
	}
}
