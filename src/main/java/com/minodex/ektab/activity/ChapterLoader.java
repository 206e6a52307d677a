/*
 * Loads the chapter at the activity's index. Off the UI thread, it resolves the chapter file,
 * decrypts it to a string, clears the per-chapter media records, and rewrites audio and video tags
 * when the book has them. On the UI thread it loads the result into the reader WebView, with
 * IMAGE_RESIZE prepended. If no chapter page counts exist and no count pass is running, it starts
 * one with LoadChapterTask from chapter 0 and shows the whole-book progress bar. Otherwise it sets
 * stopBackprocess and may show the page label.
 */
package com.minodex.ektab.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.book.AesDecryptor;
import com.minodex.ektab.media.AudioStringParser;
import com.minodex.ektab.media.VideoStringParser;
import com.minodex.ektab.util.AppConfig;

import java.io.File;
import java.io.FileInputStream;

public class ChapterLoader extends AsyncTask<Void, Void, Void> {
	/**
	 * Written by doInBackground and read by onPostExecute. It stays null if the work fails before
	 * decryption finishes.
	 */
	String content ;
	File chapterFile;
	final EpubReaderActivity activity;
	public ChapterLoader(EpubReaderActivity activity) {
		this.activity = activity;
	}


	protected Void doInBackground(Void... params) {
		try {

			// chapters larger than 512 KB get more time before the page count is taken
			if (new File(EpubReaderActivity.links[activity.index].replace("\\", "/")).length() > 524288L) {
				activity.timeDelay = 1000;
			}

			// The link is URL-decoded and its backslashes become slashes. The parent folder is
			// then reused as the chapter path and as the base for relative resources.
			chapterFile = new File(activity.decodeURL(EpubReaderActivity.links[activity.index]).replace("\\", "/"));
			activity.chapterpath = chapterFile.getParent();
			FileInputStream isContent = new FileInputStream(chapterFile);

			// decrypt html here
			AesDecryptor aesDecryptor = new AesDecryptor();
			// The key is the stored aelid preference with a fixed suffix appended.
			content = aesDecryptor.decryptToString(activity, isContent, activity.preferences.getString("aelid", "") + "KEY_SUFFIX_PLACEHOLDER");

			// Media records from the previous chapter are dropped and both media counters reset to
			// 0 before the parsers run.
			activity.delete("imagecontentdetails");
			activity.delete("audiocontentdetails");
			activity.delete("videocontentdetails");
			activity.delete("videopathopsdetails");
			activity.videoIndex = 0;
			activity.audioIndex = 0;
			EpubReaderActivity.chapterFolderPath = chapterFile.getParent();
			// Audio tags are rewritten only when bookHasAudio and video only when bookHasVideo. Each parser gets
			// its counter + 1, which is 1 after the reset.
			if (AppConfig.bookHasAudio) {
				activity.audioPathDetails = new AudioStringParser(activity.getApplicationContext(), content, chapterFile.getParent(), activity.book_fileid, activity.bookname, (activity.audioIndex + 1), EpubReaderActivity.links[activity.index].replace("\\", "/").toString());
				content = activity.audioTagConversion(content.toString(), EpubReaderActivity.links[activity.index].replace("\\", "/").toString(), chapterFile.getParent());
			}

			if (AppConfig.bookHasVideo) {
				activity.videoPathDetails = new VideoStringParser(activity.getApplicationContext(), content, chapterFile.getParent(), activity.book_fileid, activity.bookname, (activity.videoIndex + 1), EpubReaderActivity.links[activity.index].replace("\\", "/").toString());
				content = activity.videoTagConversion(content.toString(), EpubReaderActivity.links[activity.index].replace("\\", "/").toString(), chapterFile.getParent());
			}
		} catch (Exception e) {
			// Exceptions are only printed. If content was never set, onPostExecute returns before
			// loading anything.
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		try {

			if (content == null || content.length() == 0)
				return;
			// An empty script element is inserted right after the opening head tag.
			content = content.replace("<head>", "<head><script>"+"</script>");

			activity.wvERRenderView.loadDataWithBaseURL("file://"
							+ (chapterFile.getParent()) + "/",
                    EpubReaderActivity.IMAGE_RESIZE + content, "text/html", "UTF-8",
					null);

			// While a count pass is running, the chapter is only displayed and the progress UI is
			// left untouched.
			if (activity.backProcessRunning)
				return;
			// An empty ChapterPageCount starts a count pass. The seek bar and page label are
			// hidden, and the progress bar's max becomes the number of chapters.
			boolean noPageCounts = EpubReaderActivity.ChapterPageCount.size() == 0;
			if(noPageCounts) {
				Toast.makeText(activity, R.string.lockorientation, Toast.LENGTH_SHORT).show();
				activity.stopBackprocess = false;
				activity.backProcessRunning = true;
				activity.backgroundIndex = 0;
				activity.pageCount = 0;


				activity.totalBookProgress.setVisibility(View.VISIBLE);
				activity.bookSeekBar.setVisibility(View.INVISIBLE);
				activity.totalBookProgress.setMax(EpubReaderActivity.links.length);
				activity.tvERPageCount.setVisibility(View.INVISIBLE);

				// The chapters are encrypted, so the count pass reads them through LoadChapterTask,
				// which decrypts the chapter and advances backgroundIndex.
				new LoadChapterTask(activity, activity.backgroundIndex).execute();

			} else {
				// Counts already exist, so stopBackprocess is set. The label and seek bar are
				// shown only when the progress bar is already hidden, so they stay hidden while it
				// is visible.
				activity.stopBackprocess = true;
				if (activity.totalBookProgress.getVisibility() == View.INVISIBLE) {
					activity.tvERPageCount.setVisibility(View.VISIBLE);
					activity.tvERPageCount.setText(activity.currentBookPage + " "
							+ activity.getResources().getString(R.string.of) + " "
							+ activity.totalBookPageCount);
					activity.bookSeekBar.setVisibility(View.VISIBLE);
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
