/*
 * Lets the user select text in an e-book page inside a WebView, drag handles to resize the
 * selection, and act on it from a popup menu: highlight, note, share or search. Page script
 * functions under android.selection do the selecting and report back through the tsji* callbacks,
 * which store the selection and its bounds, look up overlapping highlights through BookDao and
 * open the menu. Menu choices paint ranges in the page, change the database, or write note drafts
 * into SharedPreferences for EpubReaderActivity. View changes go through Handler messages, and a
 * merge is finished in tsjisetChangedText after the page script sends back the text of the widened
 * range.
 */
package com.lanrito.androidwebviewselection;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.EpubReaderActivity;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.highlight.Highlight;
import com.minodex.ektab.highlight.HighlightType;
import com.minodex.ektab.search.SearchDialog;
import com.minodex.ektab.util.AelUtils;
import com.blahti.drag.DragController;
import com.blahti.drag.DragLayer;
import com.blahti.drag.DragListener;
import com.blahti.drag.DragSource;
import com.blahti.drag.MyAbsoluteLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import org.json.JSONException;
import org.json.JSONObject;

public class BTWebView extends WebView
     implements View.OnLongClickListener,View.OnTouchListener,
                PopupWindow.OnDismissListener,DragListener,
                TextSelectionJavascriptInterfaceListener
{
	private static final String TAG = "BTWebView";
	protected Context mContext;

	protected DragController 	mDragController;
	protected DragLayer 		mSelectionDragLayer;
	protected ImageView 		mStartSelectionHandle;
	protected ImageView 		mEndSelectionHandle;

	protected Rect 				mSelectionBounds = null;
	protected Region 			mLastSelectedRegion = null;
	/**
	 * Not read or written anywhere in this class.
	 */
	private Object searchString;
	/**
	 * Selection range as "start:end" character offsets, as sent by the page script; the menu click
	 * handler splits it on ':' to get startCT and endCT.
	 */
	protected String			mSelectedRange = "";
	protected String			mSelectedText = "";
	protected QuickAction  		mContextMenu;
	/**
	 * Menu action id of the last click, kept so that tsjisetChangedText knows whether to save a
	 * merged highlight (1) or open a note draft (2).
	 */
	protected int actionIdCT;
	/**
	 * Range to paint or save. The click handler may widen it to cover partly overlapping
	 * highlights before tsjisetChangedText reads it.
	 */
	protected int startCT;
	protected int endCT;
	/**
	 * True when the selection partly overlaps stored highlights, so choosing an action merges them
	 * into one entry.
	 */
	protected boolean updateHigh;
	protected boolean updateHighenum;
	/**
	 * True when stored highlights lie inside the selection; the menu then offers removal instead
	 * of highlight.
	 */
	protected boolean removeHigh = false;
	protected boolean viewNote = false;
	/**
	 * Holds Highlight objects: the highlights inside the selection, or, in the partial-overlap
	 * case, the start, end and both-side overlaps added one after another. Rebuilt on every
	 * selection change.
	 */
	protected ArrayList HighdbValue =null;
	protected ArrayList HighdbValueBoth =null;
	protected ArrayList HighdbValueStart =null;
	protected ArrayList HighdbValueEnd =null;

	/**
	 * Longest search query taken from the selection; longer text is lowercased and cut to this
	 * many characters.
	 */
	int searchTextLength = 15;

	protected TextSelectionJavascriptInterface mTextSelectionJSInterface = null;

	protected boolean 			mInSelectionMode = false;
	protected boolean 			mDragging = false;
	protected boolean 			mContextMenuVisible = false;
	protected int 				mContentWidth = 0;
	protected float 			mCurrentScale = 1.0f;
	/**
	 * The two handle constants are stored as view tags so the shared handle touch listener can
	 * tell which handle was pressed.
	 */
	protected final int 	    SELECTION_START_HANDLE = 0;
	protected final int         SELECTION_END_HANDLE = 1;
	/**
	 * -1 means no handle has been touched since the last selection mode ended.
	 */
	protected int 				mLastTouchedSelectionHandle = -1;
	protected String time = "";
	String data = "";
	SharedPreferences preferences;
	/**
	 * All three constructors run the same setup; preferences is assigned after setup, which does
	 * not read it.
	 */
	public BTWebView(Context context)
	{
		super(context);
		mContext = context;
		this.setup(context);
		preferences = AelUtils.getPreferences(mContext);
	}

	public BTWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		this.setup(context);
		preferences = AelUtils.getPreferences(mContext);
	}

	public BTWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		this.setup(context);
		preferences = AelUtils.getPreferences(mContext);
	}

	/**
	 * Posted rather than run directly, so handle layout always happens on the handler's thread and
	 * after any queued start-selection message.
	 */
	final void drawSelectionHandles()
	{
		drawSelectionHandlesHandler.sendEmptyMessage(0);
	}
	/**
	 * mDragging stays true until onDragEnd clears it.
	 */
	final boolean startDrag(View v)
	{
		mDragging = true;

	    mDragController.startDrag(v, this.mSelectionDragLayer, v, DragController.DRAG_ACTION_MOVE);
	    return true;
	}

	/**
	 * The drag layer is inflated but not attached here. startSelectionModeHandler adds it as a
	 * child and endSelectionModeHandler removes it, and isInSelectionMode depends on that.
	 */
	protected void createSelectionLayer(Context context)
	{
		 LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     mSelectionDragLayer = (DragLayer)inflater.inflate(R.layout.selection_drag_layer, null);

	     mDragController = new DragController(context);
	     // This view receives onDragStart and onDragEnd, and onDragEnd sends the new handle
	     // position to the page script.
	     mDragController.setDragListener(this);

	     mDragController.addDropTarget(mSelectionDragLayer);
	     mSelectionDragLayer.setDragController(mDragController);

	     mStartSelectionHandle = (ImageView)mSelectionDragLayer.findViewById(R.id.startHandle);
	     // Tags let the one listener below record which handle started the drag.
	     mStartSelectionHandle.setTag(new Integer(SELECTION_START_HANDLE));
	     mEndSelectionHandle = (ImageView)mSelectionDragLayer.findViewById(R.id.endHandle);
	     mEndSelectionHandle.setTag(new Integer(SELECTION_END_HANDLE));

	     View.OnTouchListener handleTouchListener = new View.OnTouchListener()
	     {
	       @Override
	       public boolean onTouch(View v, MotionEvent event)
	       {
	    	   boolean processedHere = false;

	         // Only ACTION_DOWN is consumed; other events return false so the drag controller
	         // handles them.
	         if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        	 
	        	 Log.i("EpubReaderActivity.noPageMove", "" + EpubReaderActivity.noPageMove);
	           processedHere = startDrag(v);
	           mLastTouchedSelectionHandle = ((Integer)v.getTag()).intValue();
	         }

	         return processedHere;
	       }
	     };
	     this.mStartSelectionHandle.setOnTouchListener(handleTouchListener);
	     this.mEndSelectionHandle.setOnTouchListener(handleTouchListener);
	}

	public void endSelectionMode()
	{
		this.endSelectionModeHandler.sendEmptyMessage(0);
	}

	/**
	 * Parses page bounds {left, top, right, bottom} in CSS pixels into view pixels, with 25 CSS
	 * pixels of padding above and below. The density factor cancels out: with density factor 2 and
	 * getScale() 3.0, scale is 1.5 and left 100 becomes 100*2*1.5 = 300. Top 50 becomes (50-25)*3
	 * = 75. Returns null if the JSON is malformed or a key is missing.
	 */
	protected Rect getContextMenuBounds(String jsonString)
	{
		Rect returnValue = null;

		try
		{
			JSONObject jFrame = new JSONObject(jsonString);
			float scale = getDensityIndependentValue(this.getScale(), mContext);

			returnValue = new Rect();
		    returnValue.left = (int)(getDensityDependentValue(jFrame.getInt("left"), this.getContext()) * scale);
		    returnValue.top = (int)(getDensityDependentValue(jFrame.getInt("top") - 25, this.getContext()) * scale);
		    returnValue.right = (int)(getDensityDependentValue(jFrame.getInt("right"), this.getContext()) * scale);
		    returnValue.bottom = (int)(getDensityDependentValue(jFrame.getInt("bottom") + 25, this.getContext()) * scale);
	    }
		catch (JSONException e)
		{
	      e.printStackTrace();
	      returnValue = null;
    	}
	    return returnValue;
	}

	/**
	 * Multiplies by densityDpi/160; at 320 dpi a value of 100 becomes 200.
	 */
	public float getDensityDependentValue(float val, Context ctx)
	{
	    Display display = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics(metrics);

	    float returnVal = ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT) * val;

	    return returnVal;
	}

	/**
	 * Inverse of getDensityDependentValue; at 320 dpi a value of 200 becomes 100.
	 */
	public float getDensityIndependentValue(float val, Context ctx)
	{
	    Display display = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics(metrics);

	    float returnVal = val / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);

	    return returnVal;
	}

	/**
	 * Converts the selection bounds to view pixels by the same zoom rule as getContextMenuBounds,
	 * but without padding. It stores bounds, range and text, then queues selection mode (if the
	 * drag layer is not attached) and handle drawing. On malformed JSON nothing is stored and no
	 * mode change is queued.
	 */
	protected void handleSelection( String range, String selectedText, String JSONbounds)
	{
		try
	    {
			JSONObject jFrame = new JSONObject(JSONbounds);

			float scale = getDensityIndependentValue(this.getScale(), mContext);

			Rect newRect = new Rect();
		    newRect.left = (int)(getDensityDependentValue(jFrame.getInt("left"), this.getContext()) * scale);
		    newRect.top = (int)(getDensityDependentValue(jFrame.getInt("top"), this.getContext()) * scale);
		    newRect.right = (int)(getDensityDependentValue(jFrame.getInt("right"), this.getContext()) * scale);
		    newRect.bottom = (int)(getDensityDependentValue(jFrame.getInt("bottom"), this.getContext()) * scale);

		    mSelectionBounds = newRect;
		    mSelectedRange = range;
		    mSelectedText = selectedText;

			// The start message is queued before the draw message, and startSelectionModeHandler
			// draws handles too, so the handles are laid out at least once after the layer is
			// attached.
			if (!isInSelectionMode()) {
				this.startSelectionMode();
			}

			drawSelectionHandles();
		}
		catch (JSONException e)
		{
	      e.printStackTrace();
	    }
	}

	public boolean isDragging()
	{
		return mDragging;
	}

	/**
	 * Selection mode is defined only by whether the drag layer currently has a parent.
	 */
	public boolean isInSelectionMode() {
		return mSelectionDragLayer.getParent() != null;
	}

	@Override public void onDismiss()
	{
		mContextMenuVisible = false;
	}

	/**
	 * Converts each handle's layout position to page CSS pixels. After removing scroll, the
	 * density factor cancels, so x 600 at getScale() 3.0 becomes 200. Only the handle last touched
	 * is sent, and only when both coordinates are positive.
	 */
	@Override public void onDragEnd()
	{
		MyAbsoluteLayout.LayoutParams sParams = (MyAbsoluteLayout.LayoutParams)mStartSelectionHandle.getLayoutParams();
	    MyAbsoluteLayout.LayoutParams eParams = (MyAbsoluteLayout.LayoutParams)mEndSelectionHandle.getLayoutParams();

	    float scale = getDensityIndependentValue(this.getScale(), mContext);
	    float sTempX = (float)(sParams.x - this.getScrollX());
	    float sTempY = (float)(sParams.y - this.getScrollY());
	    float eTempX = (float)(eParams.x - this.getScrollX());
	    float eTempY = (float)(eParams.y - this.getScrollY());

	    float newSX = getDensityIndependentValue(sTempX, mContext) / scale;
	    float newSY = getDensityIndependentValue(sTempY, mContext) / scale;
	    float newEX = getDensityIndependentValue(eTempX, mContext) / scale;
	    float newEY = getDensityIndependentValue(eTempY, mContext) / scale;

	    if ((mLastTouchedSelectionHandle == SELECTION_START_HANDLE) && (newSX > 0) && (newSY > 0))
	    {
	      this.loadUrl("javascript: android.selection.setStartPos(" + newSX + ", " + newSY + ");");
	    }

	    if ((mLastTouchedSelectionHandle == SELECTION_END_HANDLE) && (newEX > 0) && (newEY > 0))
	    {
	      this.loadUrl("javascript: android.selection.setEndPos(" + newEX + ", " + newEY + ");");
	    }

	    mDragging = false;
	}

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction)
	{

	}

	/**
	 * Only starts a selection when none is active: page turning is blocked through noPageMove and
	 * the page script is told of a long touch, at the point already sent by startTouch on
	 * ACTION_DOWN. mScrolling is set so the ACTION_UP that ends this press does not clear the new
	 * selection. The long click is always consumed.
	 */
	@Override public boolean onLongClick(View v)
	{
		
		boolean processed = false;
		if (!isInSelectionMode())
		{
			  System.out.println("Long Clicked - Before JS");
			  EpubReaderActivity.noPageMove = true;
		      this.loadUrl("javascript:android.selection.longTouch();");
		      mScrolling = true;
		      System.out.println("Long Clicked - After JS");
		}
		 

		processed = true;

	    return processed;
	  }

	private float mScrollDiffY = 0;
	private float mLastTouchY = 0;
	private float mScrollDiffX = 0;
	private float mLastTouchX = 0;
    private boolean mScrolling = false;

	/**
	 * Sends every press point to the page script in CSS pixels (event x / getScale(), e.g. 600 /
	 * 3.0 = 200). DOWN returns false so the WebView still sees the press and can detect long
	 * clicks. An UP with no long click in progress ends selection mode. MOVE, and the UP after a
	 * long click, are consumed so the WebView does not handle them.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		boolean processed = false;
		final float screenWidth = getDensityIndependentValue(ev.getX(),mContext) / getDensityIndependentValue(getScale(), mContext);
        final float screenHeight = getDensityIndependentValue(ev.getY(), mContext) /  getDensityIndependentValue(getScale(), mContext);
        
        String UrlSelection = "";
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			UrlSelection = "javascript:android.selection.startTouch(" + screenWidth +  ", " + screenHeight + ");";
			Log.i(TAG, "startTouch(%f, %f) " +"" + (screenWidth  + "-") +  screenHeight);
			Log.i(TAG, "startTouch(%f, %f) " + UrlSelection);
			mLastTouchX = screenWidth;
			mLastTouchY = screenHeight;
			Log.i(TAG, "scale " + getScale());
			loadUrl(UrlSelection);
			return processed;
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (!mScrolling) {
				mScrolling = false;
				endSelectionMode();
				return processed;
			} else {
				mScrollDiffX = 0.0F;
				mScrollDiffY = 0.0F;
				mScrolling = false;
				processed = true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			processed = true;
		}
		
		return processed;
	}

	/**
	 * JavaScript must be enabled because all selection logic runs in page script that calls back
	 * through the registered interface.
	 */
	protected void setup(Context context)
	{
		  this.setOnLongClickListener(this);
		  this.setOnTouchListener(this);

		  this.getSettings().setJavaScriptEnabled(true);
		  this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		  this.getSettings().setPluginState(WebSettings.PluginState.ON);

	      this.setWebViewClient(new WebViewClient()
	      {
	          // Keeps mCurrentScale in step with WebView zoom changes.
	          @Override
	    	  public void onScaleChanged(WebView view,float oldScale, float newScale)
	    	  {
	    		  super.onScaleChanged(view, oldScale, newScale);
	    		  mCurrentScale = newScale;
	    	  }
	      });

	      mTextSelectionJSInterface = new TextSelectionJavascriptInterface(context, this);
	      // Registered under the interface's own name; the page script reaches the tsji* callbacks
	      // through it.
	      this.addJavascriptInterface(mTextSelectionJSInterface, mTextSelectionJSInterface.getInterfaceName());

	      createSelectionLayer(context);

	      // mLastSelectedRegion starts as an empty region.
	      Region tmpRgn = new Region();
	      tmpRgn.setEmpty();
	      mLastSelectedRegion = tmpRgn;
	}
	/**
	 * Attaches the drag layer only when selection bounds exist, then sizes it to the whole page:
	 * content height (CSS pixels) times the density factor, rounded up, and the width last
	 * reported by tsjiSetContentWidth (0 if none yet).
	 */
	private Handler startSelectionModeHandler = new Handler() {
		public void handleMessage(Message message) {
			if (mSelectionBounds != null) {
				 addView(mSelectionDragLayer);
			      drawSelectionHandles();

			      int contentHeight = (int)Math.ceil(getDensityDependentValue(getContentHeight(), mContext));
			      ViewGroup.LayoutParams lp = mSelectionDragLayer.getLayoutParams();
			      lp.height = contentHeight;
			      lp.width = mContentWidth;

			      mSelectionDragLayer.setLayoutParams(lp);
			}
	      
		}
	};
	/**
	 * Builds a new menu each time it is shown, and only when no menu is showing and the bounds
	 * have positive width. Ids 1 and 2 change meaning with removeHigh and viewNote: remove and
	 * view note, remove only, or highlight and note. Share (3) and search (4) are always added.
	 * The click handler relies on the state set by tsjiSelectionChanged for this selection.
	 */
	protected void showContextMenu(final Rect selectionBounds)
	{
		
		if ((!mContextMenuVisible) && (selectionBounds.right > selectionBounds.left))
	    {
	      ActionItem firstItem = null;
	      ActionItem secondItem = null;
	      mContextMenu = new QuickAction(this.getContext(), 1);
	      mContextMenu.setOnDismissListener(this);

	      firstItem = new ActionItem();
	      if (removeHigh) {
	    	  if (viewNote) {
	    		  firstItem.setTitle(getResources().getString(R.string.btremovenote));
			      firstItem.setActionId(1);
			      mContextMenu.addActionItem(firstItem);
			      secondItem = new ActionItem();
			      secondItem.setTitle(getResources().getString(R.string.btviewnote));
			      secondItem.setActionId(2);
			      mContextMenu.addActionItem(secondItem);
	    	  } else {
	    		  firstItem.setTitle(getResources().getString(R.string.btremovehighlight));	
	    		  firstItem.setActionId(1);
			      mContextMenu.addActionItem(firstItem);
	    	  }
	    
	      } else {
	    	
	    	      firstItem.setTitle(getResources().getString(R.string.bthighlight));
			      firstItem.setActionId(1);
			      secondItem = new ActionItem();
			      secondItem.setTitle(getResources().getString(R.string.btnote));
			      secondItem.setActionId(2);
			      mContextMenu.addActionItem(firstItem);
			      mContextMenu.addActionItem(secondItem);
	    	  }
	      firstItem = new ActionItem();
	      firstItem.setTitle(getResources().getString(R.string.share));
	      firstItem.setActionId(3);
	      secondItem = new ActionItem();
	      secondItem.setTitle(getResources().getString(R.string.search));
	      secondItem.setActionId(4);
	      mContextMenu.addActionItem(firstItem);
	      mContextMenu.addActionItem(secondItem);
	      mContextMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
	      {

	        @Override
	        public void onItemClick(QuickAction source, int pos, int actionId)
	        {         	 
	            
	             // Saved for tsjisetChangedText, which finishes merges after the page script
	             // replies.
	             actionIdCT = actionId;
	            Log.i("actionId", ""+ actionIdCT + actionId);
	        	ActionItem actionItem = mContextMenu.getActionItem(pos);

	            String title = actionItem.getTitle();
	            BookDao bookDao = new BookDao();
	            if (removeHigh) {
	            	if (actionId == 4) {
	            		  String textToSearch;
	            		  // A 40-character selection searches for its first 15 characters,
	            		  // lowercased; text of 15 characters or fewer is passed unchanged.
	            		  if (mSelectedText.length() > searchTextLength) {
	            			  textToSearch = mSelectedText.toLowerCase().substring(0, searchTextLength);
	            		  } else  {
	            			  textToSearch =  mSelectedText;
	            		  }
	            		  new SearchDialog(mContext, EpubReaderActivity.wvERRenderViewSearch, textToSearch);
	            	} else if (actionId == 3) {
	            		((EpubReaderActivity) mContext).showShareDialog(mSelectedText);
	            	}
		            else if (actionId == 1) {
		            	// Deletes every highlight inside the selection and repaints each stored
		            	// range with the REMOVE marker (night variant when the THEMES preference
		            	// is 2).
		            	for (int counter = 0;  counter < HighdbValue.size(); counter++ ) {
		            		Highlight highlight = (Highlight) HighdbValue.get(counter);
		            		bookDao.deleteHighlight(mContext, highlight.getId());
		            		Log.i("setselectionrange",
							highlight.getStartPos() + "," + highlight.getEndPos());
		            		String replacetext;
		            		if (AelUtils.getIntPreference(mContext,
								"THEMES", 0) == 2) {
		            			replacetext = HighlightType.REMOVENIGHT	.getValue();
		            		} else {
		            			replacetext = HighlightType.REMOVE.getValue();
		            			}
		            		loadUrl( "javascript:(function(){"
									+ "setselectionrange(document.body,"
									+ highlight.getStartPos() + "," + highlight.getEndPos() + ",'"+replacetext+"');})()");
		            	 }
		              }
		              else if (actionId == 2) {
							// Only the first highlight's data is written as the note draft that
							// showNoteDialog opens.
							Highlight highlight = (Highlight) HighdbValue.get(0);
							 SharedPreferences.Editor prefeditor = preferences.edit();
				             prefeditor.putString("selectedaddnotedetails",highlight.getSelectedText());
				             prefeditor.putString("addnotedetails",highlight.getNoteText());
				             prefeditor.putInt("high_id",highlight.getId());
				             prefeditor.putInt("addnotestartpos",highlight.getStartPos());
				             prefeditor.putInt("addnoteendpos",highlight.getEndPos());
				            prefeditor.commit();

				             (( EpubReaderActivity) mContext).showNoteDialog();
						}
	            } else {

					  Log.i("updateHighenum",""+updateHighenum);
					  
					  Date date = new Date();
					  time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date.getTime()); 
					  
					  // A range such as "120:185" gives startCT 120 and endCT 185. A range without
					  // a ':' or with non-numeric parts throws here.
					  String[] sels  = mSelectedRange.split(":");
					  startCT = Integer.parseInt(sels[0]);
					  endCT = Integer.parseInt(sels[1]);

					if (actionId == 4) {
	            		  System.out.println("s==text len" + mSelectedText.length() );
	            		  String textToSearch;
	            		  if (mSelectedText.length() > searchTextLength) {
	            			  textToSearch = mSelectedText.toLowerCase().substring(0, searchTextLength);
	            		  } else  {
	            			  textToSearch =  mSelectedText;
	            		  }
	            		  new SearchDialog(mContext, EpubReaderActivity.wvERRenderViewSearch, textToSearch);
	            	} else if (actionId == 3) {
	            		((EpubReaderActivity) mContext).showShareDialog(mSelectedText);
	            	} else if (updateHigh) {
						// Widening only happens when exactly one highlight is in a list. With
						// selection 120:185 and a start-list highlight 150:200, endCT becomes 200;
						// an end-list highlight 100:130 moves startCT to 100.
						if (HighdbValueStart.size() == 1) {
							Highlight highlight = (Highlight) HighdbValueStart.get(0);
							if (endCT < highlight.getEndPos()) {
								endCT = highlight.getEndPos();
								Log.i("End changed",""+endCT);
								Log.i("changeed text",mSelectedText);
							}
						}
						if (HighdbValueEnd.size() == 1) {
							Highlight highlight = (Highlight) HighdbValueEnd.get(0);

							if (startCT > highlight.getStartPos()) {
								startCT = highlight.getStartPos();
								Log.i("Start changed",""+startCT);
								Log.i("changeed text",mSelectedText);
							}
						}
						 // The page script is asked for the text of the widened range; saving
						 // continues in tsjisetChangedText, which reads startCT, endCT and
						 // actionIdCT.
						 loadUrl("javascript:(function(){"
									+ "getchangedtext(document.body,"
									+ startCT + "," + endCT + ",'"+HighlightType.HIGHLIGHT.getValue()+"');})()"); 
					 } else {
						 
						 // Saving needs a chapter index; -1 means none is stored, so nothing is
						 // saved or painted.
						 int chapterIndex = preferences.getInt("chapter_index", -1);
			              boolean flag = chapterIndex > -1;
			              if (flag)
			              {
			                Log.i("high time", time.toString());
			                if (actionId == 1)
			                {
			                	// The next highlight id is read before saving and used to build
			                	// the "Android"-prefixed tag for the new entry.
			                	int high_id = bookDao.getNextHighlightId(mContext);
			                	String replacetext;
			            		if (AelUtils.getIntPreference(mContext,
									"THEMES", 0) == 2) {
			            			replacetext = HighlightType.HIGHLIGHTNIGHT.getValue();
			            		} else {
			            			replacetext = HighlightType.HIGHLIGHT.getValue();
			            			}
			                loadUrl("javascript:(function(){"
									+ "setselectionrange(document.body," + startCT
									+ "," + endCT + ",'"+replacetext+"');})()");
				            // The database type is always HIGHLIGHT; only the painted marker
				            // depends on the theme.
				            bookDao.addHighlight(mContext, startCT, endCT, mSelectedText,
							preferences.getString("bookid", ""),
							preferences.getInt("chapter_index", -1), time,
							HighlightType.HIGHLIGHT.getValue(), "","Android" +high_id);

			                }
			                else if (actionId == 2)
			                {
			                  SharedPreferences.Editor  prefeditor = preferences.edit();
					            prefeditor.putString("selectedaddnotedetails",mSelectedText);
							   prefeditor.putString("addnotetimestamp", time.toString());
							   prefeditor.putInt("addnotestartpos",startCT);
							   prefeditor.putInt("addnoteendpos",endCT);
						       prefeditor.commit();

				           // In this path HighdbValue is the empty list built by
				           // tsjiSelectionChanged.
				           EpubReaderActivity.dbHLValue = HighdbValue;
						   
				          (( EpubReaderActivity) mContext).showNoteDialog();
	            	    }
			               }
	            }
	        }

	          // Every menu choice ends selection mode, which clears the page selection and removes
	          // the handles.
	          mContextMenuVisible = false;
	          BTWebView.this.endSelectionMode();
	        }
	      });
	      this.mContextMenuVisible = true;
	      mContextMenu.show(this, selectionBounds);
	    }
	}
/**
 * Dismisses the menu only when this view is attached and a menu is showing; exceptions from
 * dismiss are ignored. It clears bounds and the touched-handle marker, tells the page script to
 * clear its selection, allows page turning again and removes the drag layer.
 */
private Handler endSelectionModeHandler = new Handler() {
		

		public void handleMessage(Message message) {
			 if ((getParent() != null) && (mContextMenu != null) && (mContextMenuVisible))
			    {
			      try {
			        mContextMenu.dismiss();
			      }
			      catch (Exception e){
				}
			      }
			  //Clear selection
			  mSelectionBounds = null;
			  mLastTouchedSelectionHandle = -1;
			  BTWebView.this.loadUrl("javascript: android.selection.clearSelection();");
			  Log.i("endSelectionModeHandler", "he he he");
			  EpubReaderActivity.noPageMove=false;
			  BTWebView.this.removeView(mSelectionDragLayer);
		}
	};
	public void startSelectionMode() {
		startSelectionModeHandler.sendEmptyMessage(0);
	}
	@Override
	public void tsjiEndSelectionMode() {
		this.endSelectionMode();
	}

	/**
	 * Places the start handle above and left of the selection and the end handle at its
	 * bottom-right, clamping both to zero. The shifts are written back into mSelectionBounds.
	 * Example: nowatpagewidth 1000 and btWidth 300 give a limit of 700, so left 500 shifts by 200
	 * to 700. Then right 1200 is cut to 1000, while right 800 (not past the page width) moves back
	 * by the same 200 to 600. A left of 0 is never shifted.
	 */
	private Handler drawSelectionHandlesHandler = new Handler() {
		
		public void handleMessage(Message message) {
			int xAdjustmentFactor = 0;

			
			 MyAbsoluteLayout.LayoutParams sParams = (MyAbsoluteLayout.LayoutParams)BTWebView.this.mStartSelectionHandle.getLayoutParams();
			  xAdjustmentFactor = 0;
			      
			      
			      if (mSelectionBounds.left != 0 && mSelectionBounds.left < (EpubReaderActivity.nowatpagewidth - EpubReaderActivity.btWidth)) {				    	  	
			    	  xAdjustmentFactor = (EpubReaderActivity.nowatpagewidth  - EpubReaderActivity.btWidth) - mSelectionBounds.left;
			      } 
			      mSelectionBounds.left += xAdjustmentFactor;
			      // The handle image's intrinsic size is subtracted so its corner, not its origin,
			      // meets the selection's top-left.
			      sParams.x = (mSelectionBounds.left - mStartSelectionHandle.getDrawable().getIntrinsicWidth());
			      sParams.y = (mSelectionBounds.top - mStartSelectionHandle.getDrawable().getIntrinsicHeight());			      
			      Log.i("mStartSelectionHandle 1", "" + "EpubReaderActivity.nowatpagewidth" + EpubReaderActivity.nowatpagewidth+ "mSelectionBounds.left" + mSelectionBounds.left + "mSelectionBounds.top" + mSelectionBounds.top);
			      if (sParams.x < 0) {
			    	  sParams.x = 0;			    	  
			      }
			      if (sParams.y < 0) {
			    	  sParams.y = 0;
			      }
			      Log.i("mStartSelectionHandle 2", "" + "startParams.x" + sParams.x + "startParams.y" + sParams.y); 
			      
			      mStartSelectionHandle.setLayoutParams(sParams);

			      MyAbsoluteLayout.LayoutParams eParams = (MyAbsoluteLayout.LayoutParams)BTWebView.this.mEndSelectionHandle.getLayoutParams();

			      			int selEndAdjustX =0 ;
			      			int selectionBoundOffset = 0;
			      			
			      			if (mSelectionBounds.right > EpubReaderActivity.nowatpagewidth) {
			      				selectionBoundOffset = mSelectionBounds.right - EpubReaderActivity.nowatpagewidth;
			      				selEndAdjustX = selectionBoundOffset;
			      			} else {
			      				selEndAdjustX = xAdjustmentFactor;
			      			}
			      			mSelectionBounds.right -= selEndAdjustX;

			      eParams.x = mSelectionBounds.right;
			      eParams.y = mSelectionBounds.bottom;
			      Log.i("mEndSelectionHandle 1", "" + " mSelectionBounds.right" + mSelectionBounds.right + " mSelectionBounds.bottom" + mSelectionBounds.bottom);
			      if (eParams.x < 0) {
			    	  eParams.x = 0; 
			      }
			      if (eParams.y < 0) {
			    	  eParams.y = 0;
			      }
			      Log.i("mEndSelectionHandle 2", "" + "endParams.x" + eParams.x + "endParams.y" + eParams.y);
			      mEndSelectionHandle.setLayoutParams(eParams); 
		}
	};
/**
 * Called by the page script with the text of the range widened in the menu handler. When the
 * selection partly overlapped highlights, NOTE texts from them are joined, each ending in a
 * newline (notes "a" and "b" give "a\nb\n"). Action 1 removes the old highlights and saves one
 * merged entry; action 2 opens a note draft with the merged note text. Nothing happens without a
 * chapter index.
 */
@Override
public void tsjisetChangedText(String json) {
	
	mSelectedText = json;
	Log.i("changed tect from js", mSelectedText);
	BookDao bookDao = new BookDao();
	int chapterIndex = preferences.getInt("chapter_index", -1);
    boolean flag = chapterIndex > -1;
    String noteText = "";
	
	  if (flag) {
        if (updateHigh)
        {
        	// Existing notes in the overlapped highlights are carried over to the merged entry
        	for (int highcount = 0; highcount< HighdbValue.size(); highcount++) {
        		Highlight highlight = (Highlight) HighdbValue.get(highcount);
        		if (highlight.getType() == HighlightType.NOTE) {
        			noteText += highlight.getNoteText() + "\n";
        		}
        		Log.i("BTWebView", "Hit beandel.getHigh_id()" + highlight.getId());
        	}
        }
if (actionIdCT == 1)
	{
        int high_id = bookDao.getNextHighlightId(mContext);
        String highlighttext;
        String replacetext;
		if (AelUtils.getIntPreference(mContext,
		"THEMES", 0) == 2) {
			highlighttext = HighlightType.HIGHLIGHTNIGHT.getValue();
			replacetext = HighlightType.REMOVENIGHT.getValue();
		} else {
			highlighttext = HighlightType.HIGHLIGHT.getValue();
			replacetext = HighlightType.REMOVE.getValue();
			}
        // Each old highlight is deleted from the database and unpainted before the merged range is
        // painted, so no overlapping entries remain.
        for (int i = 0; i < HighdbValue.size(); i++)
        {
        	
          Highlight highlight = (Highlight)HighdbValue.get(i);
          bookDao.deleteHighlight(mContext, highlight.getId());
          loadUrl("javascript:(function(){setselectionrange(document.body," +
            highlight.getStartPos() + "," + highlight.getEndPos()+",'"+replacetext+"');"+"})" + "()");
        }

        loadUrl("javascript:(function(){" +
          "setselectionrange(document.body," + startCT + "," + endCT +
          ",'"+highlighttext+"');})" + "()");
        // The merged entry is saved as NOTE when any overlapped highlight had a note, and as
        // HIGHLIGHT otherwise.
        if (!noteText.equals("")) {
        	bookDao.addHighlight(mContext, startCT, endCT, mSelectedText,
					preferences.getString("bookid", ""),
					preferences.getInt("chapter_index", -1), time,
					HighlightType.NOTE.getValue(), noteText,"Android" +high_id);
        } else {
        	bookDao.addHighlight(mContext, startCT, endCT, mSelectedText,
					preferences.getString("bookid", ""),
					preferences.getInt("chapter_index", -1), time,
					HighlightType.HIGHLIGHT.getValue(), noteText,"Android" +high_id);
        }
	}
	 else if (actionIdCT == 2)
	  {   
	    SharedPreferences.Editor prefeditor = preferences.edit();
	    prefeditor.putString("selectedaddnotedetails",mSelectedText);
		prefeditor.putString("addnotedetails",noteText);
		   prefeditor.putString("addnotetimestamp", time.toString());
		   prefeditor.putInt("addnotestartpos",startCT);
		   prefeditor.putInt("addnoteendpos",endCT);
	      prefeditor.commit();
	      
	      
		   EpubReaderActivity.dbHLValue = HighdbValue;
		   
	      (( EpubReaderActivity) mContext).showNoteDialog();
	      Log.i("BTWebView", "Hit Button 2" + noteText);
	    }
	  }
}

	/**
	 * Entry point for each selection change reported by the page script. handleSelection runs
	 * first, so handles are queued before the database lookups. All overlap state is then reset
	 * and rebuilt for the new range, and the menu opens only if the context bounds parse.
	 */
	@Override
	public void tsjiSelectionChanged(String selectedRange, String selection, String selectionBoundsJSON, String contextBoundsJSON) {
		handleSelection(selectedRange, selection, selectionBoundsJSON);
		updateHighenum = false;
		updateHigh = false;
		HighdbValue = new ArrayList<Highlight>();
		HighdbValueStart = new ArrayList<Highlight>();
		HighdbValueEnd = new ArrayList<Highlight>();
		HighdbValueBoth = new ArrayList<Highlight>();
		removeHigh = false;
		viewNote = false; 
		// The same "start:end" format is required here; a malformed range throws when it is parsed
		// below.
		String[] sels  = selectedRange.split(":");
		int chapterIndex = preferences.getInt("chapter_index", -1);
	    boolean flag = chapterIndex > -1;
	    if (flag) {
		BookDao bookDao = new BookDao();
		HighdbValue = bookDao.getHighlightsInRange(mContext, preferences.getString("bookid", ""),
		preferences.getInt("chapter_index", -1), Integer.parseInt(sels[0]),
		Integer.parseInt(sels[1]));
	
		
		// Highlights inside the selection switch the menu to removal mode; one NOTE among them
		// adds the view-note item.
		if (HighdbValue.size() > 0) {
			removeHigh = true;
			if (HighdbValue.size() > 0) {
				for (int i =0;i< HighdbValue.size(); i++) {
	    	      Highlight highlight = (Highlight) HighdbValue.get(i);
	    	      if (highlight.getType() ==  HighlightType.NOTE) {
	    	      viewNote = true;
	    	      break;
	    	      } else {
	    	    	  viewNote = false;
	    	      }
				}
	      }
		} else {
			  // No highlight is inside the range, so partial overlaps at the end, at the start and
			  // on both sides are looked up. Any hit makes actions merge rather than add.
			  HighdbValueEnd = bookDao.getHighlightsForEnd(mContext,preferences.getString("bookid", ""),
				    preferences.getInt("chapter_index", -1), Integer.parseInt(sels[0]),
				    Integer.parseInt(sels[1]));
				 HighdbValueStart = bookDao.getHighlightsForStart(mContext, preferences.getString("bookid", ""),
				    preferences.getInt("chapter_index", -1), Integer.parseInt(sels[0]),
				    Integer.parseInt(sels[1]));
				 HighdbValueBoth = bookDao.getHighlightsForBoth(mContext, preferences.getString("bookid", ""),
				    preferences.getInt("chapter_index", -1), Integer.parseInt(sels[0]),
				    Integer.parseInt(sels[1]));
			Log.i("three test", "end=" + HighdbValueEnd.size() + " start=" + HighdbValueStart.size() + " both=" + HighdbValueBoth.size());
			if (HighdbValueStart.size() > 0) {
				updateHigh = true;
				HighdbValue.addAll(HighdbValueStart);
			}
			if (HighdbValueEnd.size() > 0) {
				updateHigh = true;
				HighdbValue.addAll(HighdbValueEnd);
			}
			// Both-side overlaps are added to HighdbValue and set updateHigh whenever any exist,
			// whatever the start and end lists hold.
			if (HighdbValueBoth.size() > 0) {
				if (HighdbValueStart.size() > 0 && HighdbValueEnd.size() == 0) {
					updateHigh = true;
					HighdbValue.addAll(HighdbValueBoth);
				} else if (HighdbValueEnd.size() > 0 && HighdbValueStart.size() == 0){
					updateHigh = true;
					HighdbValue.addAll(HighdbValueBoth);
				} else {
					updateHigh = true;
					HighdbValue.addAll(HighdbValueBoth);
				}
			}
			
			if (HighdbValue!=null) {
			Log.i("HighdbValue size", "" + HighdbValue.size());
			}
		removeHigh = false;
		}
	    }
		Rect selectionBounds = getContextMenuBounds(contextBoundsJSON);
	    if (selectionBounds != null) 
	    {
	      showContextMenu(selectionBounds);
	    }
		}

	@Override
	public void tsjiJSError(String message) {
		Log.e(TAG, "JSError: " + message);
	}

	/**
	 * Content width arrives in CSS pixels and is stored in device pixels, e.g. 400 at 320 dpi
	 * becomes 800, for sizing the drag layer.
	 */
	@Override
	public void tsjiSetContentWidth(float contentWidth) {
	    mContentWidth = (int)getDensityDependentValue(contentWidth, mContext);
	}

	@Override
	public void tsjiStartSelectionMode() {
		this.startSelectionMode();
	}
}
