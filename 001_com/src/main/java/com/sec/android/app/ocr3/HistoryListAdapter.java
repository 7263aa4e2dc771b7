/*
 * Binds history records from a cursor into list rows, as text rows or thumbnail rows depending on
 * the owning History's thumbnailMode. bindView reads each row through History.getHistoryItem and
 * highlights the search keyword outside selection mode. In selection mode it shows checkboxes from
 * checkedItems. Thumbnails come from the shared thumbnailCache, and a HistoryThumbnailTask is
 * posted on a miss. When the hover flags are on, icon and title carry their item as tag, and
 * onHover builds a preview popup from layouts kept on History.
 */
package com.sec.android.app.ocr3;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.compat.SecMembers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class HistoryListAdapter  extends CursorAdapter implements View.OnHoverListener {
    /**
     * Owning screen whose fields drive binding: modes, search keyword, checked positions,
     * thumbnail cache, and the reusable hover layouts and popup size.
     */
    final History history;

    public HistoryListAdapter(History history, Context context, Cursor c) {
        // The true flag asks CursorAdapter to requery automatically when the cursor's content
        // changes.
        super(context, c, true);
        this.history = history;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView icon = (ImageView)view.findViewById(R.id.icon);
        TextView title = (TextView)view.findViewById(R.id.title);
        CheckBox cb = (CheckBox)view.findViewById(R.id.checkbox);
        HistoryItem item = history.getHistoryItem(cursor); 
        
        if(item != null) {            
        	// Mode 0 matches the text layout chosen in newView, and any other value matches the
        	// image layout, so both methods must keep the same test.
        	if(history.thumbnailMode == 0) {
        		//Text 모드인 경우는 검색어를 Highlight 시킴
        		if(history.viewState != HistoryViewState.SELECT_ITEM) {
        			title.setText(getHighlightedTitle(item.title));	
        		} else {
        			title.setText(item.title);
        		}        		
			} else {
				if(FeatureSettings.airViewSupported && FeatureSettings.airViewEnabled) {
					icon.setTag(item);
					icon.setOnHoverListener(this);
					title.setTag(item);
					title.setOnHoverListener(this);
				}
				
				// On a miss the task is posted rather than run, so bindView returns first and the
				// icon is filled on a later pass of this thread's looper.
				Bitmap bitmap = history.thumbnailCache.getBitmap2(item.imagePath);
				if (bitmap == null) {
					Handler mHandler = new Handler();                    
                    mHandler.post(new HistoryThumbnailTask(this, item, icon));
                } else {
                    if (icon != null) {
                        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        icon.setImageBitmap(bitmap);
                    }
                }
				
				if(history.viewState != HistoryViewState.SELECT_ITEM) {
        			title.setText(getHighlightedTitle(item.title));	
        		} else {
        			title.setText(history.formatText(item.title, "\n"));
        		}				
			}
        	
        	if(view != null) {
        		view.setContentDescription(title.getText().toString());
        	}
        	
        	if(history.viewState == HistoryViewState.SELECT_ITEM) {
        		// Checked state is looked up by cursor position, and a missing entry shows as
        		// unchecked.
        		Boolean b = (Boolean) history.checkedItems.get(cursor.getPosition());               
                if(cb != null) 
                {
                    cb.setVisibility(View.VISIBLE);
                    cb.setChecked(b == null?false:b.booleanValue());
                }
        	} else {
        		if(cb != null) 
                {
                    cb.setVisibility(View.GONE);
                }
        	}
        	
        }

    }
    
    @Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Rows are inflated without a parent. The thumbnailMode test mirrors bindView, so each row
        // has the views that branch expects.
        View view = null;
        LayoutInflater layoutInflater = history.getLayoutInflater();
        if(history.thumbnailMode == 0) {
            view = layoutInflater.inflate(R.layout.history_list_content, null);
        } else {
            view = layoutInflater.inflate(R.layout.history_list_image_content, null);
        }
        return view;
    }
    
    /**
     * Highlights only the first case-insensitive match of searchKeyword. Example: title "Hello
     * World" with search "wor" gives index 6 and end 9, so "Wor" is coloured and bolded. A null
     * title returns null, and a null or empty keyword returns the title with no spans.
     */
    private SpannableString getHighlightedTitle(String title) {
    	if (title == null) {
			return null;
		}
    	
		SpannableString highlightedTitle = new SpannableString(title);
		String search = history.searchKeyword;
		if (search == null || search.length() == 0) {
		} else {
			//대소문자 구별없이 검색 위함.
			String dummyTitle = title.toLowerCase();
			String dummySearch = search.toLowerCase();
			
			int index = dummyTitle.indexOf(dummySearch);
			// Despite its name, this is the exclusive end position of the match.
			int length = index + search.length();
			if (index < 0 || index > length) {
				
			} else {
				// Positions come from the lowercased copy but are applied to the original title.
				// If setSpan rejects them, the error is logged and the title is returned without
				// the remaining spans.
				try {
					highlightedTitle.setSpan(new ForegroundColorSpan(Color
							.rgb(79, 181, 255)), index, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					highlightedTitle.setSpan(new StyleSpan(Typeface.BOLD), index,
							length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IndexOutOfBoundsException e) {
					Log.e(History.TAG, "getSearchHighlight:" + e);
				}
			}
		}
		return highlightedTitle;
	}
    
    /**
     * Only hover enter does work. Every path returns false except a short text title, which
     * returns true before any popup content is set.
     */
    @Override
    public boolean onHover(View v, MotionEvent event) {
        int action = event.getAction();
        
        switch(action) {
        case MotionEvent.ACTION_HOVER_ENTER:
            Log.v(History.TAG, "MotionEvent.ACTION_HOVER_ENTER");
            final HistoryItem item = (HistoryItem)v.getTag();
            if(item == null) {
                Log.v(History.TAG, "Item is null.. return..");
                return false;
            }
            if(v.getId() == R.id.icon) {
                // Each hover layout is inflated once and kept on History, so all rows share and
                // refill the same view.
                if(history.hoverImageLayout == null) {
                    history.hoverImageLayout = (RelativeLayout)history.layoutInflater.inflate(R.layout.hover_image_view, null);
                    history.hoverImageLayout.setBackgroundResource(R.drawable.f_airview_infopreview_thumb_bg_light);
                }
                ImageView image = (ImageView)history.hoverImageLayout.findViewById(R.id.ocr_image);
                image.setImageURI(Uri.parse(item.imagePath));
                
                SecMembers.setHoverPopupType(v, 3);
                SecMembers.setHoverPopupContent(v, history.hoverImageLayout, new ViewGroup.LayoutParams(history.hoverPopupWidth, history.hoverPopupHeight));
                SecMembers.setHoverPopupPosOffset(v, 0, 0);
                SecMembers.setHoverPopupGravity(v, 12597);
            } else {
                if(history.hoverTextLayout == null) {
                    history.hoverTextLayout = (RelativeLayout)history.layoutInflater.inflate(R.layout.hover_text_view, null);
                    history.hoverTextLayout.setBackgroundResource(R.drawable.f_airview_popup_picker_bg_light);
                }
                String title = item.title;
                int pageCount = 1;
                TextView textView = (TextView)history.hoverTextLayout.findViewById(R.id.hover_text);
                title = history.formatText(title, "\n");
                Pattern pattern = Pattern.compile("\n");
                Matcher matcher = pattern.matcher(title);
                // pageCount ends as the number of lines. The matcher keeps scanning the uncut
                // string, so at the seventh newline the text is cut with "..." while counting goes
                // on: a ten-line title shows seven lines with pageCount 10.
                while (matcher.find()) {
                    ++pageCount;
                    int index = matcher.start();
                    if(pageCount == 8) {
                        title = title.substring(0, index);
                        title = title + "...";
                    }
                }
                if(pageCount <= 3) { // Don't need to show AirView for short sentence.
                    return true;
                }
                textView.setText(title);
                
                // The height adds one line, is capped at eight lines of 1.5 times the font size,
                // and only grows the half-popup default. Example: font 20 and five lines give 6 ×
                // 30 = 180, which replaces 150 from a popup height of 300.
                ++pageCount;
                
                int maxHeight = (int)(history.hoverPopupHeight * 0.5);
                int maxWidth = (int)(history.hoverPopupWidth * 0.9);
                
                float fontSize = textView.getTextSize();
                float lineHeight = (float)(fontSize + fontSize / 2);
                
                if(pageCount > 8) {
                    pageCount = 8;
                }
                
                if((int)(pageCount * lineHeight) >= maxHeight) {
                    maxHeight = (int)(pageCount * lineHeight); 
                }
                
                SecMembers.setHoverPopupType(v, 3);
                
                // The shared layout may still sit in an earlier popup's parent. A view with a
                // parent cannot be added elsewhere, so it is detached before being handed over
                // again.
                if(history.hoverTextLayout != null) {
                    ViewParent parent = (ViewParent)history.hoverTextLayout.getParent();
                    if (parent != null && (parent instanceof ViewGroup)) {
                        Log.v(History.TAG, "<CHECK_PARENT> Removing old parent...");
                        ((ViewGroup)parent).removeView(history.hoverTextLayout);
                    }
                }
                
                SecMembers.setHoverPopupGravity(v, 12593);
                SecMembers.setHoverPopupContent(v, history.hoverTextLayout, new ViewGroup.LayoutParams(maxWidth, maxHeight));
            }
            break;
        case MotionEvent.ACTION_HOVER_EXIT:
            Log.v(History.TAG, "MotionEvent.ACTION_HOVER_EXIT");
            return false;
        default:
            break;
            
        }
        
        return false;
    }
}
