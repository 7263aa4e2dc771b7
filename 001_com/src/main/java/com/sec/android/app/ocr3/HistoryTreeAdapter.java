/*
 * Feeds an expandable history list. Each group row comes from the group cursor's text, count and
 * type columns, and each group's children are queried from History.historyDb by category, type and
 * the current languageMode. Child rows show a thumbnail from the shared thumbnailCache, posting a
 * HistoryTreeThumbnailTask on a miss, plus the formatted title.
 */
package com.sec.android.app.ocr3;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.TypedValue;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class HistoryTreeAdapter extends CursorTreeAdapter {
    /**
     * Not set by the constructor. It must be assigned before the first group or child is bound or
     * queried, since every callback dereferences it.
     */
    History history;
    
    /**
     * Starts with no group cursor and no context, so the list has no groups until a group cursor
     * is supplied.
     */
    protected HistoryTreeAdapter() {
        super(null, null);
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastadapter) {
        ImageView icon = (ImageView)view.findViewById(R.id.icon);
        TextView title = (TextView)view.findViewById(R.id.title);
        HistoryItem item = history.getHistoryItem(cursor);
        // Child titles are fixed at three lines of 18 sp on every bind.
        title.setMaxLines(3);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        
        if(item != null) {
            Bitmap bitmap = history.thumbnailCache.getBitmap2(item.imagePath);
            if(bitmap == null) {
                Handler mHandler = new Handler();                    
                mHandler.post(new HistoryTreeThumbnailTask(this, item, icon));
            } else {
                if(icon != null) {
                    icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    icon.setImageBitmap(bitmap);                
                }
            }
            
            title.setText(history.formatText(item.title, "\n"));
        }
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isLastadapter) {
        String name = cursor.getString(cursor.getColumnIndex("text"));
        int count = cursor.getInt(cursor.getColumnIndex("count"));
        TextView title = (TextView)view.findViewById(R.id.title);
        // Example: text "Menu" with count 4 shows "Menu (4)".
        title.setText(name + " (" +count + ")");
    }

    @Override
    protected Cursor getChildrenCursor(Cursor c) {
        Cursor cursor = null;
        try {
            if(c.getInt(c.getColumnIndex("count")) == 0) {
                return cursor;
            }
        } catch(IllegalStateException e) {
            Log.e(History.TAG, "getChildrenCursor : " + e);
            return cursor;
        }
        int type = c.getInt(c.getColumnIndex("type"));
        // Modes -2, -1 and 11 use fixed queries: by type only, by language range 31 to 35, and by
        // range 11 to 13. Any other value is passed on as a single language.
        switch (history.languageMode) {
        case -2:
            cursor = history.historyDb.queryByType(history.historyCategory, type);
            break;
        case -1:
            cursor = history.historyDb.queryByLanguageRange(history.historyCategory, 31,
                    35, type);
            break;
        case 11:
            cursor = history.historyDb.queryByLanguageRange(history.historyCategory, 11,
                    13, type);
            break;
        default:
            cursor = history.historyDb.queryByLanguage(history.historyCategory,
                    history.languageMode, type);
            break;
        }
        
        return cursor;
    }

    @Override
    protected View newChildView(Context context, Cursor cursor,
            boolean isLastadapter, ViewGroup parent) {
        View view = null;
        LayoutInflater layoutInflater = history.getLayoutInflater();
        // Group and child views both come from fixed layouts inflated without a parent.
        view = layoutInflater.inflate(R.layout.history_expandable_list_child, null);
        return view;
    }

    @Override
    protected View newGroupView(Context context, Cursor cursor,
            boolean isExpanded, ViewGroup parent) {
        View view = null;
        LayoutInflater layoutInflater = history.getLayoutInflater();
        view = layoutInflater.inflate(R.layout.history_expandable_list_group, null);
        return view;
    }

}
