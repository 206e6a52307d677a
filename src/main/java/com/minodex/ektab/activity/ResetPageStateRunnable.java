/*
 * Returns to currentPageIndex in the current chapter and clears the pending chapter jump: the
 * different-chapter flag and the saved chapter index, page number and page total.
 */
package com.minodex.ektab.activity;

class ResetPageStateRunnable implements Runnable {
    final EpubReaderActivity.JSInterface jsInterface;

    ResetPageStateRunnable(EpubReaderActivity.JSInterface jsi) {
        this.jsInterface = jsi;
    }

    public void run() {
        jsInterface.activity.goToPage(EpubReaderActivity.currentPageIndex);
        jsInterface.activity.isDifferentChapter = false;
        jsInterface.activity.beanChapterIndex = 0;
        jsInterface.activity.beanPageNumber = 0;
        jsInterface.activity.beanTotalPageCount = 0;

    }
}
