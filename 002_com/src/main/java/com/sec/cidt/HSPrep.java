/*
 * Wraps the native CidtIPPA image library for bitmaps and preview frames, and holds a page layout
 * model (cIdPage, cIdBlock, cIdLine) whose rectangles are in page coordinates. The static
 * initializer loads the library when the class is initialized. If loading fails, the error is only
 * printed, so the class still loads and the first native call throws UnsatisfiedLinkError.
 * GetPictureArea reads a filled cIdPage, scales its rectangles to screen size and finds which
 * block or line holds a screen point.
 */
package com.sec.cidt;

import android.graphics.Bitmap;

public class HSPrep
{
	static
	{
		try
		{
				// Runs once at class initialization, before any native method below can be called.
				System.loadLibrary("CidtIPPA");
		}
		catch ( UnsatisfiedLinkError e)
		{
        	e.printStackTrace();
		}
	}
	/**
	 * A text line; LnRect is in page coordinates, and GetPictureArea overwrites MkRect with its
	 * screen-scaled copy each time it runs.
	 */
	public static class cIdLine
	{
		public int	reverse;		/* 标记线的颜色(0正/1反)		*/
		/**
		 * A null Lsy makes GetPictureArea skip the whole line.
		 */
		public short[]	Lsy;
		public short[]	Ley;
		public int		width;
		public int[]	LnRect;		/* {left,top,right,bottom }		*/
		public int[]	MkRect;		/* 标记区域对应坐标				*/
		public cIdLine()
		{
			 // Both arrays have four slots, and GetPictureArea reads and writes indexes 0 to 3.
			 LnRect=new int[4];
			 MkRect=new int[4];	
		}
	}
	/**
	 * GetPictureArea treats blockType 0 as text and tests its Lines, and tests any other type as a
	 * whole rectangle.
	 */
	public static class cIdBlock
	{
		public int			blockID;		/* 区域序号						*/
		public int			blockType;      /* 区域类型 0 Text 1 Image		*/
	    public int[]		blkRect ;		/* {left,top,right,bottom }		*/

	    public int[]		blkMark ;	/* 标记区域对应坐标				*/
	    /**
	     * For text blocks, LineCount must not exceed Lines.length, or the line loop goes out of
	     * bounds.
	     */
	    public int			LineCount;
	    public cIdLine[]		Lines;
	    public cIdBlock()
		{
			blkRect=new int[4];
		    blkMark=new int[4];	
		}
	}
	/**
	 * width and height divide the screen size in GetPictureArea, and blockNum must not exceed
	 * Blocks.length.
	 */
	public static class cIdPage
	{   
		public int			width;			/* Page width					*/
		public int			height;			/* Page height				*/
		public int			Screen_width;	/* 屏幕宽度						*/
		public int			Screen_height;	/* 屏幕高度						*/
		public int			blockNum;		/* Number of sections			*/
		public cIdBlock[]		Blocks;			/* 版块描述指针					*/
		public int			DocuType;		/* 文档类型						*/
		public float        adjSbarRat;

	}
	private int WordMarkColor=0xA000A2E8;
	/* Returns 1 if the point hits a non-text block, 2 if it hits a text line, 0 otherwise;
	   the hit area in page coordinates is written to imgarea. */
	private int GetPictureArea(int StartX,int StartY,int[] imgarea,cIdPage iPage)
	{
		// Returns before any division when there is no layout to test.
		if(iPage==null||iPage.Blocks==null  ||iPage.blockNum==0)
			return 0;
		int			LineNo,BlockNo;
		int			LineCount;
		cIdLine []	tLines;
		int[]		LnRect;
		int[]		MkRect;
		float		ratx,raty;
		int 		lremain;
		// Every scaled top and bottom is moved down by one screen pixel.
		lremain=1;
		// For example, a 1000-wide page on a 500-wide screen gives ratx 0.5, so a left edge of 200
		// maps to 100.
		ratx=(float)iPage.Screen_width/iPage.width;
		raty=(float)iPage.Screen_height/iPage.height;
		raty=(raty)/(1.0f);

		// Non-text blocks are checked first, so a picture wins over any text line that also holds
		// the point.
		for(BlockNo=0;BlockNo<iPage.blockNum;BlockNo++)
		{
			if(iPage.Blocks[BlockNo].blockType==0) continue;
			LnRect=iPage.Blocks[BlockNo].blkRect;			
	
			MkRect=iPage.Blocks[BlockNo].blkMark;	
			MkRect[0]=(int)(LnRect[0]*ratx);
			MkRect[1]=(int)(LnRect[1]*raty)+lremain;
			MkRect[2]=(int)(LnRect[2]*ratx);
			MkRect[3]=(int)(LnRect[3]*raty)+lremain;

			// The comparisons are strict. With an x range of 100 to 300, a StartX of 100 or 300
			// misses.
			if(StartX>MkRect[0]&&StartX<MkRect[2]&&StartY>MkRect[1]&&StartY<MkRect[3])
			{
				// The caller gets page coordinates rather than screen ones, so imgarea needs at
				// least four slots.
				imgarea[0]=LnRect[0];
				imgarea[1]=LnRect[1];
				imgarea[2]=LnRect[2];
				imgarea[3]=LnRect[3];
				return 1;
			}
		}
		
		// In this pass the block rectangle is scaled into blkMark but not tested, and only its
		// lines can match.
		for(BlockNo=0;BlockNo<iPage.blockNum;BlockNo++)
		{
			if(iPage.Blocks[BlockNo].blockType!=0) continue;
			LineCount=iPage.Blocks[BlockNo].LineCount;
			tLines=iPage.Blocks[BlockNo].Lines;			
			LnRect=iPage.Blocks[BlockNo].blkRect;			
			MkRect=iPage.Blocks[BlockNo].blkMark;	
			MkRect[0]=(int)(LnRect[0]*ratx);
			MkRect[1]=(int)(LnRect[1]*raty)+lremain;
			MkRect[2]=(int)(LnRect[2]*ratx);
			MkRect[3]=(int)(LnRect[3]*raty)+lremain;

			for(LineNo=0;LineNo<LineCount;LineNo++)
			{
				if(tLines[LineNo].Lsy==null) continue;
				LnRect=tLines[LineNo].LnRect;			
	
				MkRect=tLines[LineNo].MkRect;	
				MkRect[0]=(int)(LnRect[0]*ratx);
				MkRect[1]=(int)(LnRect[1]*raty)+lremain;
				MkRect[2]=(int)(LnRect[2]*ratx);
				MkRect[3]=(int)(LnRect[3]*raty)+lremain;

				// The same strict edge test as for non-text blocks is applied to the line's screen
				// rectangle.
				if(StartX>MkRect[0]&&StartX<MkRect[2]&&StartY>MkRect[1]&&StartY<MkRect[3])
				{
					imgarea[0]=LnRect[0];
					imgarea[1]=LnRect[1];
					imgarea[2]=LnRect[2];
					imgarea[3]=LnRect[3];
					return 2;
				}
			}
		}
		// Also reached when every block is text and none of its lines holds the point.
		return 0;
	}


	/**
	 * These static natives are resolved in CidtIPPA, and none of them needs a Java instance.
	 */
	public static final native int SetRegisterCbProgress(String s1, String s2);
	public static final native int HSBitmapPreAreaDetect(int doctype, Bitmap data,cIdPage iPage);
	public static final native int PreviewProcess(int mode, byte[] data, int width, int height, int[] pointMode, int[] angles,int[] numHw);
	public static native String GetVersion();
	public static final native void ChangeDebugFileName(String s2);
	public static final native void SetParaOfHSBitmapPreAreaDetect(int iExt,int StimeOut,int DopenCL,int ImgType);
	public static final native void CancelOfHSBitmapPreAreaDetect();
	
	public static final native Bitmap ImageGray(Bitmap data);
	public static final native float GetBitmapSkewAngle(Bitmap data); 
	public static final native void SetExternalStorage(String s2);
	
	
	public static final native int PreviewPerspectiveDetect(
			byte[]data, int width, int height, int stride, 
			int bgrcolor,int[]outLoc, float[]outConf);
      
	
	public static final native Bitmap PerspectiveTransform(
			Bitmap data,int []corner,int crop);

	public static final native Bitmap PerspectiveMatrixTrans(
			Bitmap data, int []corner, float adjRaio,	int margin,	int rotply);
	public static final native Bitmap PerspectiveMatrixTransFillColor(Bitmap src, 
			int[] pointMode, float adjRaio, int margin, int rotply,int bgRgb) ;
	public static final native Bitmap PerspectiveMatrixTransArea(Bitmap srcImage
			,int[] dstlocs
			,int[] srclocs
			,float swapwh
			,int rotate
			,int scale);
	public static final native Bitmap PerspectiveMatrixTransAreaFillColor(Bitmap data
			,int[] corner
			,int[] area
			,float rotmode
			,int margin
			,int included
			,int rgb);
	public static final native int GetPerspectiveCorner(Bitmap src,int[]pointMode,int[] pointModeNxt);
	public static final native int GetPerspectiveTransArea(int[]dst,int[]srt,int[]dstarea);
	public static final native int GetCorrectCorner(int[]pointMode);
	
	public static final native void SetCropMargineOfPerspectiveMatrixTrans(int crop);
	/**
	 * The body is empty, so any progress value passed here is discarded.
	 */
	public static void CbProgressAreaDetect(int iProgress) 
	   { 
 
		
	  }
	public static final native int GetCornerBgColor(Bitmap srcImage,int[] pointMode);		   
	public static final native int GetNeedFocus(int getNeedFocusEnable,int runPeriod);
	public static final native int IsNeedFocus(int isCouldFocus,long TimeRun);
	public static final native Bitmap ImageEnhance(Bitmap srcImage,int factor);
	public static final native Bitmap ImageBW(Bitmap srcImage);
	
	public static final native Bitmap PerspectiveAnimationTrans(Bitmap srcImage,int []dst,float enhancement);
	public static final native Bitmap PerspectiveAnimationModeTrans(Bitmap srcImage,int []dst,float enhancement,int ExtrenalMargine);
	
	public static final native void SetSegAreaDetectMode(int PreMode) ;
}
