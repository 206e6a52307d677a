package com.minodex.ektab.fragment;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minodex.ektab.util.AppConfig;

class LinkWebViewClient extends WebViewClient
{
  final DoublePageFragment fragment;

  LinkWebViewClient(final DoublePageFragment f)
  {
    super();
    this.fragment = f;
  }

  /**
   * Web links go to an external browser. Other links are matched against the book's chapter paths.
   * True is returned for every non-web link, even when no chapter matches, so the WebView never
   * loads it.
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
        if (url.toLowerCase().contains(
            AppConfig.spinePages.get(chapter).getPath().toLowerCase()))
        {
          // Chapter 0 is alone on spread 0. After that, chapters pair up: 1 and 2 give spread 1,
          // and 3 and 4 give spread 2.
          int currPage = chapter;
          // because we have sheets not pages, have to go one or the other
          if (currPage % 2 == 1)
          {
            currPage++;
          }

          currPage = (int) ((float) currPage / 2.0f); // convert to double page
                                                      // number

          this.fragment.activity.setCurrentPage(currPage);
          break;
        } // if found the file in the book
      } // search all chapters in the book
      overriding = true;
    } // not http

    return overriding;
  } // overriding loading
}
