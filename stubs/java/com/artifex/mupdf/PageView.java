// Stand-in for MuPDF's com.artifex.mupdf.PageView: shows one page, drawn by MuPDFCore to fit the
// view. Search boxes, link highlighting and the hi-res patch are not drawn.
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.widget.ImageView;

public class PageView extends ImageView {
	private final MuPDFCore core;
	private final int page;

	public PageView(Context context, MuPDFCore core, int page) {
		super(context);
		this.core = core;
		this.page = page;
		setScaleType(ScaleType.FIT_CENTER);
		setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0)
			post(new Runnable() {
				public void run() {
					try {
						setImageBitmap(core.drawPage(page, w, h));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
	}

	public void addHq() {
	}

	public void removeHq() {
	}

	public void setSearchBoxes(RectF[] boxes) {
	}

	public void setLinkHighlighting(boolean on) {
	}
}
