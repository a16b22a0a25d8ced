/*
 * Stand-in for the PDF renderer com.joanzapata.pdfview.PDFView, which no package registry serves.
 * It renders nothing: it is a TextView that shows which file and page it was asked to load,
 * through the same fromFile(..).defaultPage(..).showMinimap(..).enableSwipe(..).load() chain.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;

public class PDFView extends TextView {

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public class Configurator {
		private final File mFile;
		private int mPage = 1;

		private Configurator(File file) {
			mFile = file;
		}

		public Configurator defaultPage(int page) {
			mPage = page;
			return this;
		}

		/**
		 * This flag, like enableSwipe's, is ignored here, while the library's Configurator uses
		 * them to show the minimap and allow swiping.
		 */
		public Configurator showMinimap(boolean showMinimap) {
			return this;
		}

		public Configurator enableSwipe(boolean enableSwipe) {
			return this;
		}

		public void load() {
			setText("PDF: " + mFile.getName() + " (" + mFile.length() + " bytes), page " + mPage);
		}
	}
}
