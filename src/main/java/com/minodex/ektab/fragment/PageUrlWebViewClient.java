package com.minodex.ektab.fragment;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minodex.ektab.util.AppConfig;

class PageUrlWebViewClient extends WebViewClient
{
  final DoublePageFragment fragment;

  PageUrlWebViewClient(final DoublePageFragment f)
  {
    super();
    this.fragment = f;
  }

  /**
   * Web links open in an external browser. Any other link jumps to the spread holding the matching
   * chapter. Non-web links always return true, so the WebView never loads them itself.
   */
  @Override
  public boolean shouldOverrideUrlLoading(final WebView webView,
      final String url)
  { // returns true if overriding
    boolean overriding = false;

    // if it's from the internet...
    if (url.startsWith("http") || url.startsWith("www"))
    {
      final Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      this.fragment.startActivity(launchBrowser);
      overriding = true;
    } // if not internet
    else
    { // not http
      // search all chapters in this book
      for (int chapter = 0; chapter < AppConfig.spinePages.size(); chapter++)
      {
        // Case-insensitive substring match; the first chapter whose path appears in the URL wins.
        if (url.toLowerCase().contains(
            AppConfig.spinePages.get(chapter).getPath().toLowerCase()))
        {
          // Chapter index to spread: odd indexes round up, then halve. Chapter 0 is spread 0,
          // chapters 1 and 2 are spread 1, and chapters 3 and 4 are spread 2.
          int currPage = chapter;
          // because we have sheets not pages, have to go one or the other
          if (currPage % 2 == 1)
          {
            currPage++;
          }

          currPage = (int) ((float) currPage / 2.0f);

          this.fragment.activity.setCurrentPage(currPage);
          break;
        } // if found the file in the book
      } // search all chapters in the book
      overriding = true;
    } // not http

    return overriding;
  } // overriding loading
}
