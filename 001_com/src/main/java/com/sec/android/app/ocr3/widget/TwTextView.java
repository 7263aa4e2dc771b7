/*
 * A text view that draws its own text, line by line and, for styled text, character by character,
 * so that it can fade a cut-off line into transparency. Custom attributes set a minimum height, a
 * screen-height cap, an initial last-line flag and the fade mode, and onMeasure adjusts the height
 * spec from the first two. While drawing with a fade mode set, the first line whose next line's
 * baseline reaches the bottom padding edge is drawn faded, and nothing after it is drawn.
 * lastLineFaded records whether that happened.
 */
package com.sec.android.app.ocr3.widget;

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

import com.sec.android.app.ocr3.R;
import com.sec.android.app.ocr3.Styleable;

public class TwTextView extends TextView {
	
	/**
	 * Read from attribute index 0; when positive and above the offered height, it replaces that
	 * height in onMeasure.
	 */
	private float maxHeight = 0;
	/**
	 * Read from attribute index 1; it caps the height only when positive and below both the
	 * display height and the offered height.
	 */
	private float maxScreenHeight = 0;
	/**
	 * Public flag rewritten on every draw pass; it is true only when a line was drawn faded.
	 */
	public boolean lastLineFaded = false;
	
	/**
	 * Raw values of attribute index 3, mapped to EndMarkType in readAttributes.
	 */
	private static final int FADE_IN_OUT_NONE        = 0;
	private static final int FADE_IN_OUT_END_CHAR    = 1;
	private static final int FADE_IN_OUT_END_LINE    = 2;

	private EndMarkType fadeMode = EndMarkType.NONE;

	/**
	 * Gradient length in pixels, loaded from a dimension resource when a fade mode is set.
	 */
	private int fadeSize = 0;
	
	public TwTextView(Context context) {
		super(context);
	}
       
	public TwTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	} 

	public TwTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}


	private void readAttributes(AttributeSet attrs){
		
		TypedArray array = getContext().obtainStyledAttributes(attrs, Styleable.TwTextView);
		
		int textFadeOutMode = array.getInt(3, 0);
		// The defaults use getMeasuredHeight, which is 0 in a constructor, so an absent attribute
		// leaves the limit at 0 and inactive.
		maxHeight 			= array.getDimension(0, getMeasuredHeight());

		maxScreenHeight 	= array.getDimension(1, getMeasuredHeight());
		lastLineFaded       = array.getBoolean(2, false);

		// Unrecognized mode values leave the fade off.
		switch(textFadeOutMode) {
			case FADE_IN_OUT_NONE:
				break;
			case FADE_IN_OUT_END_CHAR:
				setFadeOut(EndMarkType.END_CHARACTER);
				break;
			case FADE_IN_OUT_END_LINE:
				setFadeOut(EndMarkType.END_LINE);
				break;
		}                		
		array.recycle();
		
	}
	
	@Override
	protected void onDraw(Canvas canvas){

		CharSequence sequence  = getText();
		int          lineCount = getLineCount();
		int lineFadeBaseLine = 0;
		for (int i = 0; i < lineCount; i++) {
			CharSequence lineStr = sequence.subSequence(getLayout().getLineStart(i),getLayout().getLineEnd(i));
			// x adds the left padding to the line's left edge; y is the view's baseline plus the
			// line's top offset.
			float lineXPos = getLayout().getLineLeft(i) + getPaddingLeft();
			float baseline = getBaseline() + getLayout().getLineTop(i);
			if (fadeMode != EndMarkType.NONE) {				
				// Line i is faded when line i+1's baseline is at or below the bottom padding edge,
				// and the final line is always drawn unfaded. Example: height 200 with bottom
				// padding 10 gives an edge at 190, so a next baseline of 180 leaves line i normal
				// and one of 195 fades it.
				if (i+1 < lineCount) {
					lineFadeBaseLine = getLayout().getLineBaseline(i + 1);
					boolean lineFaded = lineFadeBaseLine >= getHeight() - getPaddingBottom();
					if (!lineFaded) {
						lastLineFaded = false;
						drawSequence(lineStr, lineXPos, baseline, canvas, false);
					} else {
						lastLineFaded = true;
						drawSequence(lineStr, lineXPos, baseline, canvas, true);
						// Lines after the faded one are not drawn at all.
						break;
					}
				} else {
					lastLineFaded = false;
					drawSequence(lineStr, lineXPos, baseline, canvas, false);
				}
			} else {
				lastLineFaded = false;
				drawSequence(lineStr, lineXPos, baseline, canvas, false);				
			}    			 
		}           	 
	}

	/*  
	 *  Draw the given character sequence in the given position and style 
	 */
	private void drawSequence(CharSequence line, float lineXPos, float baseline, Canvas canvas, boolean applyFading){
		
		if ( line instanceof Spanned ){

			Spanned span = (Spanned) line;
			
			for (int spanPosition = 0; spanPosition < line.length(); spanPosition ++){

				// Each character gets a fresh copy of the view's paint, so one character's styles
				// do not carry over to the next.
				Paint paint =  new Paint(getPaint());				                                    
				paint.setColor(getTextColors().getDefaultColor());

				CharSequence strToDraw = line.subSequence(spanPosition, spanPosition + 1);

				// Only spans covering this single character apply; when several set a color, the
				// last one in the array wins.
				CharacterStyle [] spans = span.getSpans(spanPosition, spanPosition + 1, CharacterStyle.class);

				for(CharacterStyle spanStyle : spans){

					if (spanStyle instanceof ForegroundColorSpan){
						paint.setColor(((ForegroundColorSpan) spanStyle).getForegroundColor());
					} else if (spanStyle instanceof StyleSpan) {

						switch(((StyleSpan) spanStyle).getStyle()){
						case Typeface.BOLD:
							paint.setFakeBoldText(true);
							break;
						case Typeface.ITALIC:
							paint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
							break;
						case Typeface.BOLD_ITALIC:
							paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
							break;
						}

					} else if(spanStyle instanceof UnderlineSpan){

						paint.setUnderlineText(true);

					} else if(spanStyle.toString().matches(".*TagConverter.*")){
						paint.setFakeBoldText(true);                		  
					}                	  
				}

				if( applyFading ) {                		 
					applyFadeGradient(paint, lineXPos, baseline);
				} else {
					paint.setShader(null);
				}

				canvas.drawText(strToDraw.toString(), lineXPos, baseline, paint);   
				// Each advance is rounded up, so three characters 7.2 pixels wide move x by 24
				// rather than 21.6.
				lineXPos = lineXPos + (float)Math.ceil(paint.measureText(strToDraw.toString()));

			}

		} else {

			// Plain text is drawn in a single call, in the default text color.
			Paint paint =  new Paint(getPaint());
			paint.setColor(getTextColors().getDefaultColor());
			if( applyFading ) {                		 
				applyFadeGradient(paint, lineXPos, baseline);
			} else {
				paint.setShader(null);
			}
			canvas.drawText(line.toString(), lineXPos, baseline, paint);               		                       		
		}

	}

	private void applyFadeGradient(Paint paint, float lineXPos, float lineYBaseline) {

		switch(fadeMode){
		case END_CHARACTER:
			// END_CHARACTER leaves the paint's shader as it is.
			break;
		case END_LINE:
			// A vertical gradient runs from the paint's color fadeSize pixels above the bottom
			// padding edge to transparent at that edge; CLAMP keeps full color above it and
			// transparency below. Example: height 200, padding 10 and fadeSize 30 fade from y 160
			// to 190.
			paint.setShader(new LinearGradient(lineXPos, getHeight() - getPaddingBottom() - fadeSize,
					lineXPos, getHeight() - getPaddingBottom(), paint.getColor(), Color.TRANSPARENT,Shader.TileMode.CLAMP));
			break;
		}

	}

	public void setFadeOut(EndMarkType endMarkType){

		// fadeSize is reloaded here, so the mode can be changed after construction.
		fadeSize = (int) getContext().getResources().getDimension(R.dimen.tw_text_view_fade_out_size);
		fadeMode = endMarkType;

	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int height = MeasureSpec.getSize(heightMeasureSpec);
		int mode = MeasureSpec.getMode(heightMeasureSpec);

		// A positive maxHeight larger than the offered height raises the height; otherwise
		// a positive maxScreenHeight caps it when it is below both the screen height and the offered height.
		if ( maxHeight > 0 && maxHeight >  height ){
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) maxHeight, mode);
		} else if ( maxScreenHeight > 0 && maxScreenHeight < getResources().getDisplayMetrics().heightPixels && maxScreenHeight < height ){
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) maxScreenHeight, mode);
		}

		// The offered mode is kept. Example: offered 300 with maxHeight 400 becomes 400; with
		// maxHeight 0, maxScreenHeight 250 and a 1920-pixel display it becomes 250.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}



}
