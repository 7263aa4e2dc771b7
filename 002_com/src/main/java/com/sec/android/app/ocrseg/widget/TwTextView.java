/*
 * Draws the text itself, line by line, without calling the base TextView drawing, and can stop at
 * the last line that fits above the bottom padding. For each layout line, onDraw computes the
 * line's range and position, then drawText paints it. Styled text is painted one character at a
 * time, taking colour, bold, italic and underline from that character's spans; plain text is
 * painted in one run. When fade-out is enabled and the next line would reach the bottom padding
 * edge, the current line is drawn last, the END_LINE gradient is applied to it, and mIsMoreText
 * becomes true. Minimum and maximum heights read from XML attributes adjust the height spec in
 * onMeasure.
 */
package com.sec.android.app.ocrseg.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sec.android.app.ocrseg.R;

public class TwTextView extends TextView{
	
	public static enum FadeOut { NONE, END_CHARACTER, END_LINE };
	
	private FadeOut	mFadeOut = FadeOut.NONE;
	private float 	mMinHeight;
	private float 	mMaxHeight;
	
	private int mFadeOutSize = 0;
	
	/**
	 * Rewritten on every draw: true when lines were cut off under fade-out, false otherwise. The
	 * first draw replaces the value read from XML.
	 */
	public boolean mIsMoreText;
	
	public TwTextView(Context context) {
		super(context);
		
		mMinHeight = 0;
		mMaxHeight = 0;
	}
	
	public TwTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(attrs);
	}
	
	public TwTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(attrs);
	}
	
	private void init(AttributeSet attrs){
		
		TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.TwTextView);
		
		// Attribute index 3 is the fade mode: 1 selects END_CHARACTER, 2 selects END_LINE, and any
		// other value leaves NONE. This local int shadows the field; only setFadeOut changes the
		// field.
		int mFadeOut = attr.getInt(3, 0);
				
		// Indices 0 and 1 are the height limits and index 2 is the more-text flag.
		// getMeasuredHeight is 0 before the first measure pass, so a missing attribute turns that
		// limit off in onMeasure.
		mMinHeight = attr.getDimension(0, getMeasuredHeight());
		mMaxHeight = attr.getDimension(1, getMeasuredHeight());		
		mIsMoreText = attr.getBoolean(2, false);
		
		switch (mFadeOut) {
		case 1:
			setFadeOut(FadeOut.END_CHARACTER);
			break;
		case 2:
			setFadeOut(FadeOut.END_LINE);
			break;
		}
		
		
		attr.recycle();
		
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		CharSequence text = getText();
		int lineCount = getLineCount();
		
		for(int i = 0; i < lineCount ; i ++){
			
			CharSequence subText = text.subSequence(getLayout().getLineStart(i), getLayout().getLineEnd(i));
			float posX = getLayout().getLineLeft(i) + getPaddingLeft();			
			// getBaseline is the first line's baseline including top padding. Adding line i's top
			// gives line i's baseline when all lines share the same ascent.
			float posY = getBaseline() + getLayout().getLineTop(i);
			
			// A line is last when a following line's baseline reaches getHeight minus the bottom
			// padding. With height 200 and padding 10, a next baseline of 190 ends drawing after
			// this line.
			if (mFadeOut != FadeOut.NONE && (i+1) < lineCount && getLayout().getLineBaseline(i+1) >= getHeight()-getPaddingBottom()) {
				mIsMoreText = true;
				drawText(subText, posX, posY, canvas, true);
				break;
			} else {
				mIsMoreText = false;
				drawText(subText, posX, posY, canvas, false);
			}
		}
	}
	
	private void drawText(CharSequence text, float x, float y, Canvas canvas, boolean drawLine) {
		if(text instanceof Spanned){
			Spanned spanned = (Spanned)text;				
			for(int i = 0; i<text.length(); i++){
				
				// Each character gets a fresh copy of the view paint, so one character's span
				// styles do not carry into the next.
				Paint paint = new Paint(getPaint());
				paint.setColor(getTextColors().getDefaultColor());
				
				CharSequence subText = text.subSequence(i, i+1);										
				CharacterStyle[] characterStyle = spanned.getSpans(i, i+1, CharacterStyle.class);								
												
				for(CharacterStyle span : characterStyle){
					
					if (span instanceof ForegroundColorSpan){
						paint.setColor(((ForegroundColorSpan)span).getForegroundColor());
						
					}
					else if (span instanceof StyleSpan){
						switch (((StyleSpan)span).getStyle()) {
						case Typeface.BOLD:
							paint.setFakeBoldText(true);
							break;
						case Typeface.BOLD_ITALIC:
							paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
							break;
						case Typeface.ITALIC:
							paint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
							break;
						}
					}
					else if(span instanceof UnderlineSpan){
						paint.setUnderlineText(true);
					}
					else if(span.toString().matches(".*TagConverter.*")) {
						paint.setFakeBoldText(true);
					}
				}
				
				if(drawLine){
					setShader(paint, x, y);
				}else{
					paint.setShader(null);
				}
				
				canvas.drawText(subText.toString(), x, y, paint);
				// Advances by the character's width rounded up, so this can space text slightly
				// wider than a single drawText call would.
				x += (float)Math.ceil(paint.measureText(subText.toString())); 
			} 				
		}
		else
		{
			Paint paint = new Paint(getPaint());
			paint.setColor(getTextColors().getDefaultColor());
			
			if(drawLine){
				setShader(paint, x, y);
			}else{
				paint.setShader(null);
			}
			
			canvas.drawText(text.toString(), x, y, paint);
		}
	}
	
	/**
	 * Only END_LINE sets a shader: a vertical gradient from the paint colour to transparent over
	 * the last mFadeOutSize pixels above the bottom padding. For END_CHARACTER the paint's shader
	 * stays as copied.
	 */
	private void setShader(Paint paint, float x, float y){
		switch(mFadeOut){
			case END_LINE:
				LinearGradient shader = new LinearGradient(x, getHeight() - getPaddingBottom() - mFadeOutSize, x, getHeight()-getPaddingBottom(), paint.getColor(), Color.TRANSPARENT, Shader.TileMode.CLAMP);						
				paint.setShader(shader);
				break;
		}
	}
	
	public void setFadeOut(FadeOut fadeout){				
		// The fade size is read from resources on each call, so it is set before any fade draw.
		mFadeOutSize = (int)(getContext().getResources().getDimension(R.dimen.tw_text_view_fade_out_size));		
		mFadeOut = fadeout;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		int measureMode = MeasureSpec.getMode(heightMeasureSpec);
		
		// The minimum takes precedence and the spec mode is kept. With a minimum of 120 and a spec
		// size of 80, the spec becomes 120. The maximum applies only when it is below both the
		// screen height and the spec size.
		if(mMinHeight > 0 && mMinHeight > measuredHeight){
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)mMinHeight, measureMode);
		}else if(mMaxHeight > 0 && mMaxHeight < getResources().getDisplayMetrics().heightPixels && mMaxHeight < measuredHeight){
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)mMaxHeight, measureMode);
		}
			
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
