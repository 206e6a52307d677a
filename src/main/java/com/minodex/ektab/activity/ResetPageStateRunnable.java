package com.minodex.ektab.activity;

class ResetPageStateRunnable implements Runnable {
    final EpubReaderActivity.JSInterface jsInterface;

    ResetPageStateRunnable(EpubReaderActivity.JSInterface jsi) {
        this.jsInterface = jsi;
    }

    public void run() {
        // Shows the current page, then clears isDifferentChapter and zeroes the bean chapter, page
        // and total fields.
        jsInterface.outer.goToPage(EpubReaderActivity.currentPageIndex);
        jsInterface.outer.isDifferentChapter = false;
        jsInterface.outer.beanChatperIndex = 0;
        jsInterface.outer.beanPageNumber = 0;
        jsInterface.outer.beanTotalPageCount = 0;

    }
}
