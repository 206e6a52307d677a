/*
 * Walks an extracted book folder recursively and, in every .xhtml, .html or .htm file,
 * regex-replaces img, video or audio tags with numbered clickable placeholder images. After each
 * placeholder it inserts a generated script function that reads the placeholder's attributes and
 * passes them, joined by "/////", to the AndroidFunction bridge. A file is rewritten only when it
 * contains "</html>" and at least one tag matched. The three rewrite methods are independent, but
 * they share the instance's counters and flags, and the video pass also sets the static
 * chapterDir.
 */
package com.minodex.ektab.epub;

import android.content.Context;

import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.media.AudioFileParser;
import com.minodex.ektab.media.ImageFileParser;
import com.minodex.ektab.media.VideoFileParser;
import com.minodex.ektab.media.VideoPathOpsStore;
import com.minodex.ektab.util.AssetPrefsReader;
import com.minodex.ektab.util.HtmlFileWriter;

import java.io.File;
import java.io.FileInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaTagRewriter {

	String bookName, bookId;
	/**
	 * Set once, by the first HTML file the video pass reaches, to that file's folder with a
	 * trailing "/". It is static, so the value outlives this instance.
	 */
	public static String chapterDir;
	String videoScript,audioScript,imageScript;
	int audioCount;
	Context context;
	VideoFileParser videoRecord;
	AudioFileParser audioRecord;
	ImageFileParser imageRecord;
	VideoPathOpsStore chapterRecord;
	/**
	 * chapterFound stays true after the first HTML file, so chapterDir and chapterRecord are set
	 * only once per instance. The other flags record whether the current file had a match.
	 */
	boolean chapterFound = false,videoFound=false , audioFound = false,imageFound = false;
	String extraHtml = "",videoUrl = "";
	int videoCount = 0,imageCount=0;
	String pendingHtml = "";
	public MediaTagRewriter(Context context, String bookName,String bookId) {
		this.context = context;
		this.bookName = bookName;
		this.bookId = bookId;
	}

	/**
	 * Stores in videoScript a function init<i> that reads the element with id aelvideo<i>; for i =
	 * 2 that is init2 and aelvideo2. It must be called before videoScript is appended, or the
	 * previous match's script is reused.
	 */
	public void buildVideoScript(int i){
		videoScript = "\n<script type='text/javascript'>\n function init"+i+"(){\n var imgPath=document.getElementById('aelvideo"+i+"');\n var chapName=imgPath.getAttribute('chapname');\n var bookName=imgPath.getAttribute('bookname');\n var videoNum=imgPath.getAttribute('videonum');\n var imgVal=imgPath.getAttribute('src');\n AndroidFunction.showToast(chapName+'/////'+bookName+'/////'+videoNum+'/////'+imgVal);\n}\n</script>";
	}
	
	//Rewrites Image tags in all the xhtml files

		public void rewriteImageTags(File rootFolder) {
			File[] files;
			if (rootFolder.isFile())
				return;

			if (rootFolder.isDirectory()) {
				files = rootFolder.listFiles();
			} else {
				return;
			}

			if (files == null)
				return;

			try {
				for (int i = 0; i < files.length; i++) {
					// The recursion comes first, so subfolders are rewritten before this folder's
					// own files. For a plain file the call returns at once.
					rewriteImageTags(files[i]);

					if ((rootFolder.listFiles()[i].getAbsolutePath().endsWith(
							".xhtml")
							|| rootFolder.listFiles()[i].getAbsolutePath()
									.endsWith(".html") || rootFolder.listFiles()[i]
							.getAbsolutePath().endsWith(".htm"))) {
						// This runs before imageCount is reset below, so it receives the count
						// left over from the previous file, or 0 for the first.
						imageRecord = new ImageFileParser(context,rootFolder
								.listFiles()[i].toString(), rootFolder
										.getAbsolutePath().toString(), bookId, bookName,imageCount, rootFolder.listFiles()[i].getAbsolutePath().toString());
						AssetPrefsReader prefReader = new AssetPrefsReader();
						FileInputStream stream = new FileInputStream(rootFolder
								.listFiles()[i].toString());
						String source = prefReader.readStream(stream);
						Pattern IMAGE = Pattern
								.compile("<img.*?</img>|<img.*? [^/]+/>");
						Pattern HTML_END = Pattern.compile("</html>");
						// Line separators are swapped for a marker token so the lazy ".*?" in the
						// pattern, which does not cross newlines, can match tags spread over
						// several lines. The swap is undone before writing.
						String src = source.replaceAll(System
								.getProperty("line.separator"), "lineespacee");
						Matcher M = IMAGE.matcher(src);
						Matcher endMatcher = HTML_END.matcher(src);
						StringBuffer rewrittenFile = new StringBuffer(4096);
						imageFound = false;
						// Numbering restarts at 1 for each file, so ids such as aelimage1 are
						// unique within a page but repeat across pages.
						imageCount = 0;
						while (M.find()) {							
							imageCount = imageCount+1;
							imageFound = true;
							BookDao daoObject = new BookDao();
							// The replacement src is the URL that BookDao returns for this book,
							// image number and file path, not the tag's original src.
							String imageUrl =  daoObject.getImageUrl(context, bookId, imageCount, rootFolder.listFiles()[i].getAbsolutePath().toString());
							// Each matched tag becomes an anchor and image carrying bookname,
							// chapname and imagenum attributes. The matching initImage<n> script
							// is appended directly after it, e.g. the third image gets id
							// aelimage3 and calls initImage3.
							M.appendReplacement(rewrittenFile, "<a href='javascript:return initImage"+imageCount+"();'> <img bookname='"+bookName+"' id='aelimage"+imageCount+"' src='"+imageUrl+"' chapname='"+rootFolder.listFiles()[i].getAbsolutePath().toString()+"'  imagenum='"+imageCount+"' onclick='javascript:return initImage"+imageCount+"();'/></a>");
							buildImageScript(imageCount);
							rewrittenFile.append(imageScript);	
							
						}
						// With no "</html>" or no match the file is left untouched. Otherwise the
						// tail is appended, the separators are restored and the trimmed text
						// replaces the file.
						if (endMatcher.find()){
							if(imageFound){
						M.appendTail(rewrittenFile);
						String finalString = rewrittenFile.toString();
						HtmlFileWriter char_writer = new HtmlFileWriter();
						finalString = finalString.replaceAll("lineespacee",System.getProperty("line.separator"));
						char_writer.writeFile(rootFolder
								.listFiles()[i].toString(), finalString.trim());
							}
						}
					
					}

				}
			} catch (Exception e) {
				// An exception is printed and ends the loop, so the remaining files in this folder
				// are skipped for this pass.
				System.out.println(e);
			}
		}
	
	/**
	 * Same shape as buildVideoScript, but it stores initImage<i> targeting aelimage<i> and calls
	 * showToastImage.
	 */
	public void buildImageScript(int i){
		imageScript = "\n<script type='text/javascript'> \n function initImage"+i+"(){ \n var imgPath=document.getElementById('aelimage"+i+"'); var chapName=imgPath.getAttribute('chapname'); var bookName=imgPath.getAttribute('bookname'); var ImageNum=imgPath.getAttribute('imagenum'); var imgVal=imgPath.getAttribute('src'); AndroidFunction.showToastImage(chapName+'/////'+bookName+'/////'+ImageNum+'/////'+imgVal); \n } \n</script> \n";
	}
	
	
	// Rewrites Video tags in all the xhtml files
	public void rewriteVideoTags(File rootFolder) {
		File[] files;
		if (rootFolder.isFile())
			return;

		if (rootFolder.isDirectory()) {
			files = rootFolder.listFiles();
		} else {
			return;
		}

		if (files == null)
			return;

		try {
			for (int i = 0; i < files.length; i++) {
				rewriteVideoTags(files[i]);
				// Only the first HTML file reached, in the depth-first order, sets the chapter
				// folder. For "/b/OEBPS/ch1.xhtml" it keeps everything up to the last "/", giving
				// "/b/OEBPS/".
				if(!chapterFound && (rootFolder.listFiles()[i].getAbsolutePath().endsWith(
						".xhtml")
						|| rootFolder.listFiles()[i].getAbsolutePath()
								.endsWith(".html") || rootFolder.listFiles()[i]
						.getAbsolutePath().endsWith(".htm"))){
					chapterFound = true;
					chapterDir = rootFolder.listFiles()[i].getAbsolutePath().toString().substring(0,rootFolder.listFiles()[i].getAbsolutePath().toString().lastIndexOf("/")+1);

					chapterRecord = new VideoPathOpsStore(context,bookId,  bookName, chapterDir);

				}
				// Reset for every entry, including folders and non-HTML files, so the write check
				// below only sees matches from the current file.
				videoFound = false;
				 if ((rootFolder.listFiles()[i].getAbsolutePath().endsWith(
						".xhtml")
						|| rootFolder.listFiles()[i].getAbsolutePath()
								.endsWith(".html") || rootFolder.listFiles()[i]
						.getAbsolutePath().endsWith(".htm"))) {
					 
					AssetPrefsReader prefReader = new AssetPrefsReader();
					FileInputStream stream = new FileInputStream(rootFolder
							.listFiles()[i].toString());
					String source = prefReader.readStream(stream);
					Pattern VIDEO = Pattern
							.compile("<video.*?</video>|<video.*? [^/]+/>");
					Pattern HTML_END = Pattern.compile("</html>");
					String src = source.replaceAll(System
							.getProperty("line.separator"), "lineespacee");
					Matcher M = VIDEO.matcher(src);
					Matcher endMatcher = HTML_END.matcher(src);
					StringBuffer rewrittenFile = new StringBuffer();
					// The count passed here is one more than the total left by the previous file,
					// because videoCount is reset only after this call.
					videoRecord = new VideoFileParser(context,rootFolder
							.listFiles()[i].toString(), rootFolder
									.getAbsolutePath().toString(), bookId, bookName,videoCount+1, rootFolder.listFiles()[i].getAbsolutePath().toString());
					BookDao daoObject = new BookDao();
					// A thumbnail stored for this book and chapter is used as the placeholder
					// image. An empty result falls back to the bundled video icon asset.
					String thumbNailTemp =  daoObject.getVideoThumbnail(context, bookName, rootFolder.listFiles()[i].getAbsolutePath().toString() );
					if(thumbNailTemp.length()!=0)
						videoUrl = thumbNailTemp;
					else
					videoUrl = "file:///android_asset/videoicon.png";
					videoCount = 0;
					while (M.find()) {						
						videoCount = videoCount+1;
						videoFound = true;
						// Each video tag becomes a centred anchor around an aelvideo<n> image,
						// followed by a caption paragraph. The init<n> script appended next
						// reports chapname, bookname, videonum and src.
						M.appendReplacement(rewrittenFile, "<div style='text-align:center'>\n<a href='javascript:return init"+videoCount+"();'>\n<img id='aelvideo"+videoCount+"' src='"+videoUrl+"' bookname='"+bookName+"' chapname='"+rootFolder.listFiles()[i].getAbsolutePath().toString()+"' videonum='"+videoCount+"' onclick='javascript:return init"+videoCount+"();'/></a>\n</div>\n<div> <p style='color:green; align=center;' >Click on the image to play the video</p></div>");
						buildVideoScript(videoCount);
						rewrittenFile.append(videoScript);						
					}
					if(endMatcher.find()){
						if(videoFound){
					M.appendTail(rewrittenFile);

					String finalString = rewrittenFile.toString();
					HtmlFileWriter char_writer = new HtmlFileWriter();
					finalString = finalString.replaceAll("lineespacee",System.getProperty("line.separator"));
					char_writer.writeFile(rootFolder
							.listFiles()[i].toString(), finalString.trim());
						}
					}
				}
				
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Builds initAudio<i> for the element aelaudio<i>. It reads a "videonum" attribute, which is
	 * why the audio placeholder below sets videonum and not an audio-specific name.
	 */
	public void buildAudioScript(int i){
		audioScript = "\n<script type='text/javascript'> \n function initAudio"+i+"(){ \n var imgPath=document.getElementById('aelaudio"+i+"'); var chapName=imgPath.getAttribute('chapname'); var bookName=imgPath.getAttribute('bookname'); var videoNum=imgPath.getAttribute('videonum'); var imgVal=imgPath.getAttribute('src'); AndroidFunction.showToastAudio(chapName+'/////'+bookName+'/////'+videoNum+'/////'+imgVal); \n } \n</script> \n";		
	}
	
	
	// Rewrites Audio tags in all the xhtml files

	public void rewriteAudioTags(File rootFolder) {

		File[] files;
		if (rootFolder.isFile())
			return;

		if (rootFolder.isDirectory()) {
			files = rootFolder.listFiles();
		} else {
			return;
		}

		if (files == null)
			return;

		try {
			for (int i = 0; i < files.length; i++) {
				rewriteAudioTags(files[i]);

				if ((rootFolder.listFiles()[i].getAbsolutePath().endsWith(
						".xhtml")
						|| rootFolder.listFiles()[i].getAbsolutePath()
								.endsWith(".html") || rootFolder.listFiles()[i]
						.getAbsolutePath().endsWith(".htm"))) {
					 // Receives audioCount as left by the previous file, since the counter is
					 // reset only further down.
					 audioRecord = new AudioFileParser(context,rootFolder
							.listFiles()[i].toString(), rootFolder
									.getAbsolutePath().toString(), bookId, bookName,audioCount, rootFolder.listFiles()[i].getAbsolutePath().toString());
					 AssetPrefsReader prefReader = new AssetPrefsReader();
					 FileInputStream stream = new FileInputStream(rootFolder
							 .listFiles()[i].toString());
					 String source = prefReader.readStream(stream);
					 Pattern AUDIO = Pattern
							 .compile("<audio.*?</audio>|<audio.*? [^/]+/>");
					 Pattern HTML_END = Pattern.compile("</html>");
					 String src = source.replaceAll(System
							 .getProperty("line.separator"), "lineespacee");
					 Matcher M = AUDIO.matcher(src);
					 Matcher endMatcher = HTML_END.matcher(src);
					 
					 
					 StringBuffer rewrittenFile = new StringBuffer(4096);
					 audioFound = false;
					 audioCount = 0;
					 while (M.find()) {							
						 audioCount = audioCount+1;
						 audioFound = true;
						 
						 // Audio placeholders always show the bundled music_player.png asset;
						 // unlike video, no per-chapter thumbnail is looked up.
						 M.appendReplacement(rewrittenFile, "<div> <a href='javascript:return initAudio"+audioCount+"();'> <img bookname='"+bookName+"' id='aelaudio"+audioCount+"' src='file:///android_asset/music_player.png' chapname='"+rootFolder.listFiles()[i].getAbsolutePath().toString()+"'  videonum='"+audioCount+"' onclick='javascript:return initAudio"+audioCount+"();'/></a></div>");
						 buildAudioScript(audioCount);
						 rewrittenFile.append(audioScript);						 
					 }
					 // Same rule as the other passes: the file is rewritten only when it contains
					 // "</html>" and at least one audio tag matched.
					 if (endMatcher.find()){
						 if(audioFound){
						 M.appendTail(rewrittenFile);
						 String finalString = rewrittenFile.toString();
						 HtmlFileWriter char_writer = new HtmlFileWriter();
						 finalString = finalString.replaceAll("lineespacee",System.getProperty("line.separator"));
						 char_writer.writeFile(rootFolder
								 .listFiles()[i].toString(), finalString.trim());
						 }
					}
				 
				}

			}
		} catch (Exception e) {
			System.out.println(e);
		}
	 
		
   	}




}
