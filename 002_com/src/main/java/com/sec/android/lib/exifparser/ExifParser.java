/*
 * Reads and writes a text payload kept in a JPEG APP5 segment, placed among the APPn segments that
 * follow an Exif APP1 segment. open() checks the start-of-image marker and the APP1 Exif/TIFF
 * header through IsJpegFormat and IsExifFormat, which record where the APP1 segment lies.
 * setApp5Segment and getApp5Segment then walk from the end of APP1 across APP1..APP15 markers to
 * find or place APP5. Writing edits the file in place by buffering everything after the segment,
 * so a successful open must come first. A 2 MiB buffer is allocated on first use and kept across
 * calls, even after close().
 */
package com.sec.android.lib.exifparser;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ExifParser 
{
    /**
     * Size of the shared buffer, 2*1024*1024 = 2,097,152 bytes; it caps the file tail that
     * setApp5Segment moves.
     */
    private static final int FILE_SIZE = 2*1024*1024;
    private static final byte MARKER_PREFIX = (byte) 0xFF;
    private static final byte SOI_MARKER = (byte) 0xD8;
    private static final byte APP1_MARKER = (byte) 0xE1;
    /**
     * Upper bound on the number of steps in the marker walk of setApp5Segment and getApp5Segment.
     */
    private static final int APP_MARKER_COUNT = 64;
	/**
	 * Two-byte size used for the SOI marker, as the file offset of the first segment after SOI,
	 * and as the step from a marker to its length field.
	 */
	private static final int MARKER = 2;
	/**
	 * Length of the Exif identifier block after the APP1 length field; only its first four bytes
	 * are checked.
	 */
	private static final int EXIF_HEADER = 6;
	private static final int MARKER_LEN = 2;
	private static final String TAG = "ExifParser";
    private RandomAccessFile mFile;
    /**
     * mApp1DataOffset is the file offset of the APP1 payload and mApp1Length its length field,
     * which counts its own two bytes; together they locate the marker that follows APP1.
     */
    private int mApp1Length, mApp1DataOffset;
    private int mApp5Length, mApp5DataOffset;
    /**
     * Allocated lazily and kept for the object's lifetime; reset() does not release it.
     */
    private ByteBuffer mByteBuffer = null;

    /**
     * Clears the handle and all offsets, so a later set or get call returns early on the null
     * file.
     */
    private void  reset( ) {
        mFile = null;
        
        mApp1Length = 0;
        mApp1DataOffset = 0;
        
        mApp5Length = 0;
        mApp5DataOffset = 0;        
    }

    /**
     * Returns true only for an existing file that starts with FF D8 and whose first segment is an
     * Exif APP1; any other outcome closes the file, so no half-open state is kept.
     */
    public boolean open(String path)
    {
        boolean result = false;
        try
        {
        	File f = new File(path);
        	if(f.exists()==false)
        		return false;
            // Opened read-write because setApp5Segment edits the file in place.
            mFile = new RandomAccessFile(path, "rw");
            if(mFile!=null&&IsJpegFormat( )&&IsExifFormat( ))
            {
            	result = true;
            }
        }
        catch (FileNotFoundException e)
        {
        	Log.e(TAG, "File is not founded.");
        }
        if(!result)
			close();
        return result;
    }
    
    /**
     * Closes the handle if one is open, logging any IOException, then resets the offsets; the
     * shared buffer stays allocated.
     */
    public void close( )
    {
    	try {
	    	if( mFile != null )
		    	mFile.close();
    	}
    	catch (IOException e) {
			e.printStackTrace();
		}
		reset();
    }

    /**
     * Reads the first two bytes of the file and requires the JPEG start-of-image marker FF D8.
     */
    private boolean IsJpegFormat() {
        boolean result = false;
        if (mFile == null) {
            return result;
        }
        byte jpegMarker[] = new byte[MARKER];
        try {
            result = mFile.read(jpegMarker, 0, MARKER) != -1
                    && checkMarker(jpegMarker, SOI_MARKER);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True when the first byte is 0xFF and the second equals check_marker.
     */
    private boolean checkMarker(byte[] marker, byte check_marker) {
        if ((marker == null) || (marker.length == 0)
                || (marker[0] != MARKER_PREFIX) || (marker[1] != check_marker))
            return false;
        else
            return true;
    }

    /**
     * Parses the segment right after SOI as APP1 and records its length and payload offset for the
     * APP5 walk; it requires the Exif identifier, an II or MM byte order and the TIFF value 42.
     */
    private boolean IsExifFormat() {
        boolean result = false;
        if (mFile == null)
            return result;
        // room for the APP1 marker, its length, the Exif header, the byte order and the TIFF mark
        ByteBuffer applicationMarker = ByteBuffer.allocate(20);
        applicationMarker.order(ByteOrder.LITTLE_ENDIAN);
        byte exifData[] = applicationMarker.array();
        byte temp[] = new byte[EXIF_HEADER + MARKER_LEN];
        try {
            // Skip the two SOI bytes already checked by IsJpegFormat.
            mFile.seek(MARKER);
            if (mFile.read(exifData, 0, exifData.length) == -1)
                return result;
            applicationMarker.get(temp, 0, MARKER_LEN);
            if (!checkMarker(temp, APP1_MARKER))
                return result;
            applicationMarker.get(temp, 0, MARKER_LEN);
            // JPEG segment lengths are big-endian, e.g. bytes 01 2C give 300.
            mApp1Length = (temp[0] & 0xFF) * 256 + (temp[1] & 0xFF);
            // After the marker and the length the buffer is at position 4; adding the two SOI
            // bytes gives file offset 6, where the APP1 payload starts, so the next marker sits at
            // 6 + mApp1Length - 2.
            mApp1DataOffset = applicationMarker.position() + MARKER_LEN;
            applicationMarker.get(temp, 0, EXIF_HEADER);
            // The four bytes must spell the ASCII identifier Exif.
            if (!((temp[0] & 0xFF) == 0x45 && (temp[1] & 0xFF) == 0x78
                    && (temp[2] & 0xFF) == 0x69 && (temp[3] & 0xFF) == 0x66))
                return result;
            applicationMarker.get(temp, 0, MARKER_LEN);
            // II marks little-endian TIFF data and MM big-endian; the result is only logged, as
            // nothing further is decoded here.
            if ((temp[0] & 0xFF) == 0x49 && (temp[1] & 0xFF) == 0x49) {
                Log.i(TAG, "Little endian");

            } else if ((temp[0] & 0xFF) == 0x4d && (temp[1] & 0xFF) == 0x4d) {
                Log.i(TAG, "Big endian");
            } else {
                Log.e(TAG, "Endian error");
                return result;
            }
            applicationMarker.get(temp, 0, MARKER_LEN);
            // Accepts the TIFF value 42 stored as either 2A 00 or 00 2A.
            if (!(((temp[0] & 0xFF) == 0x2a && (temp[1] & 0xFF) == 0x00) || ((temp[0] & 0xFF) == 0x00 && (temp[1] & 0xFF) == 0x2a))) {
                Log.e(TAG, "TIFF mark - error");
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        result = true;
        return result;
    }

    /**
     * Writes the comment, replacing any APP5 segment already present.
     */
    public boolean setApp5Segment(String comment)
    {
    	return setApp5Segment(comment, true);
    }
    /**
     * With replace false, an existing APP5 is left untouched and true is returned at once; with
     * replace true its contents are swapped out. Without an APP5, the new segment is inserted at
     * the marker where the APPn walk stops. A null or empty comment or an unopened file gives
     * false.
     */
    public boolean setApp5Segment(String comment, boolean replace) {
        boolean result = false;

        if (mFile == null)
            return result;

        if ((comment == null) || (comment.length() == 0))
            return result;

        try {
            byte segmentData[] = null;

            int offset, next_offset;
            int i;
            // Start at the marker right after APP1, e.g. payload offset 6 with length 300 gives
            // offset 304.
            offset = mApp1DataOffset + mApp1Length - MARKER;
            next_offset = offset;
            byte segmentMarker[] = new byte[MARKER_LEN];
            // At most 64 steps; when a marker outside APP1..APP15 is read, offset does not move,
            // and from the second step on an offset equal to the start ends the loop.
            for (i = 0; (i < APP_MARKER_COUNT) && ((i < 1) || (offset != (mApp1DataOffset + mApp1Length - MARKER)) ); i++) {
            	if(offset<0||offset>=mFile.length())
            		break;
                mFile.seek(offset);
                if ((mFile.read(segmentMarker, 0, MARKER_LEN) == -1))
                    return false;
                // Byte comparisons are signed: 0xE1..0xEF are -31..-17, so the range check still
                // covers APP1 through APP15.
                if ((segmentMarker[0] == MARKER_PREFIX)
                        && (segmentMarker[1] >= APP1_MARKER)
                        && (segmentMarker[1] <= (APP1_MARKER + 14))) // 0xFF(prefix) + 0xE1(app1) ~ 0xEF(app15)
                {
                	// APP1_MARKER + 4 is 0xE5, the APP5 marker.
                	if((segmentMarker[1]==(APP1_MARKER+4))&&(replace == false)) {
                		return true;
                	}
                	else if((segmentMarker[1]==(APP1_MARKER+4))&&(replace == true)) {
                		// Keep offset on the existing APP5 so the new segment overwrites it in
                		// place.
                		next_offset = offset;                		
                		result = true;
                		break;
                	}
                    next_offset = offset + MARKER;

                    if( next_offset < 0 || next_offset >= mFile.length() )
                    	break;
                    mFile.seek(next_offset);
                    if ((mFile.read(segmentMarker, 0, MARKER_LEN) == -1))
                        return result;
                    // Advance past this segment by its marker bytes plus its length field, e.g. a
                    // segment at 304 with length 0x0010 leads to 322.
                    offset += ((segmentMarker[0] & 0xFF) * 256 + (segmentMarker[1] & 0xFF)) + MARKER_LEN;
                }
            }
            
            if(mByteBuffer==null)
            {
            	// Created on first use; later calls reuse the same 2 MiB array.
            	mByteBuffer = ByteBuffer.allocate(FILE_SIZE);
            }            
            if(mByteBuffer!=null)
            	segmentData = mByteBuffer.array();
            if( segmentData == null)
            	return false;
            
            // The payload of the new segment starts after its marker and length, four bytes past
            // offset.
            mApp5DataOffset = offset + MARKER_LEN + MARKER_LEN;

            if( mApp5DataOffset <= 0 || mApp5DataOffset >= mFile.length() )
            	return false;
            // an existing APP5 segment is skipped, otherwise the new one is inserted in front of the current marker
            if(result)
            {
                next_offset = offset + MARKER;
                if( next_offset < 0 || next_offset >= mFile.length() )
                	return false;
                mFile.seek(next_offset);
                if ((mFile.read(segmentMarker, 0, MARKER_LEN) == -1))
                    return false;
                // The tail starts after the old APP5 segment, so those bytes are dropped when the
                // tail is written back.
                next_offset = offset + ((segmentMarker[0] & 0xFF) * 256 + (segmentMarker[1] & 0xFF)) + MARKER_LEN;
            }
            else
                next_offset = offset;
            
            if( next_offset < 0 || next_offset >= mFile.length() )
            	return false;
            
            // Save the data from the next marker up to the end of the file
            long fileSize = mFile.length();
            mFile.seek(next_offset);
            // Gives up before anything is written when the tail is larger than 2,097,152 bytes.
            if(segmentData.length<(int)(fileSize-next_offset))
            	return false;
            if ((mFile.read(segmentData, 0, (int)(fileSize-next_offset)) == -1))
                return false;
            

            // Now write the APP5 marker, its length, the text and
            // the saved data behind the segment.

            if( offset < 0 || offset >= mFile.length() )
            	return false;
            segmentMarker[0] = MARKER_PREFIX;
            // Write FF E5 at offset, over the old APP5 marker or over the marker being pushed
            // back.
            segmentMarker[1] = APP1_MARKER + 4;
            mFile.seek(offset);
            mFile.write(segmentMarker, 0, MARKER_LEN);

			// Text is encoded with the platform default charset; e.g. abc gives a length of 3 + 2
			// = 5, written as 00 05.
			mApp5Length = comment.getBytes().length + MARKER_LEN;

			// Segment length in big endian, including the two length bytes
			segmentMarker[1] = (byte) (mApp5Length & 0xFF);
			segmentMarker[0] = (byte) ((mApp5Length & 0xFF00) / 256);

			if( (offset+MARKER_LEN) < 0 || (offset+MARKER_LEN) >= mFile.length() )
            	return false;
            mFile.seek(offset+MARKER_LEN);
			mFile.write(segmentMarker, 0, MARKER_LEN);

            if( (offset+MARKER_LEN+MARKER_LEN) < 0 || (offset+MARKER_LEN+MARKER_LEN) >= mFile.length() )
            	return false;
            mFile.seek(offset+MARKER_LEN+MARKER_LEN);
            // The text follows at offset + 4, e.g. offset 500 puts abc at bytes 504 to 506.
            mFile.write(comment.getBytes(), 0, comment.getBytes().length);

            if( (offset+MARKER_LEN+mApp5Length) < 0 || (offset+MARKER_LEN+mApp5Length) >= mFile.length() )
            	return false;
            // offset + 2 + mApp5Length is the first byte after the text, e.g. 500 + 2 + 5 = 507.
            mFile.seek(offset+MARKER_LEN+mApp5Length);
            // The tail goes right after the new segment, and the file is cut to end with it.
            mFile.write(segmentData, 0, (int)(fileSize-next_offset));
            mFile.setLength(offset+MARKER_LEN+mApp5Length+(fileSize-next_offset));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Returns the APP5 payload as text in the platform default charset, or an empty string when no
     * file is open, no APP5 is found in the walk, the length field is below 2, or a read fails.
     */
    public String getApp5Segment() {
        String comment = "";

        if (mFile == null)
            return comment;

        try {

            int offset, next_offset;
            int i;
            // Same walk as in setApp5Segment, starting at the marker after APP1.
            offset = mApp1DataOffset + mApp1Length - MARKER;
            next_offset = offset;
            byte segmentMarker[] = new byte[MARKER_LEN];
            boolean result = false;
            for (i = 0; (i < APP_MARKER_COUNT) && ((i < 1) || (offset != (mApp1DataOffset + mApp1Length - MARKER)) ); i++) {
            	if(offset<0||offset>=mFile.length())
            		break;
                mFile.seek(offset);
                if ((mFile.read(segmentMarker, 0, MARKER_LEN) == -1))
                    return comment;
                if ((segmentMarker[0] == MARKER_PREFIX)
                        && (segmentMarker[1] >= APP1_MARKER)
                        && (segmentMarker[1] <= (APP1_MARKER + 14))) 
                {
                	// Stop at the first APP5; offset then holds the position of its marker.
                	if(segmentMarker[1]==(APP1_MARKER+4) ) {
                		result = true;
                		break;
                	}
                    next_offset = offset + MARKER;

                    if( next_offset < 0 || next_offset >= mFile.length() )
                    	break;
                    mFile.seek(next_offset);
                    if ((mFile.read(segmentMarker, 0, MARKER_LEN) == -1))
                        return comment;
                    offset += ((segmentMarker[0] & 0xFF) * 256 + (segmentMarker[1] & 0xFF)) + MARKER_LEN;
                }
            }
            
            if( result == false)
            	return comment;
            
            mApp5DataOffset = offset + MARKER_LEN + MARKER_LEN;

            if( mApp5DataOffset <= 0 || mApp5DataOffset >= mFile.length() )
            	return comment;
            
            if( (offset + MARKER_LEN) < 0 || (offset + MARKER_LEN) >= mFile.length() )
            	return comment;
            
            mFile.seek(offset + MARKER_LEN);
            if ((mFile.read(segmentMarker, 0, MARKER_LEN) == -1))
                return comment;
            
            // Big-endian length that counts its own two bytes, so the text is mApp5Length - 2
            // bytes long.
            mApp5Length = (segmentMarker[0] & 0xFF) * 256 + (segmentMarker[1] & 0xFF);
            if( mApp5Length < MARKER_LEN )
            	return comment;

            
			byte segmentData[] = null;

			// Shares the buffer with setApp5Segment; a 16-bit length keeps the text at no more
			// than 65,533 bytes.
			if(mByteBuffer==null)
            {
            	mByteBuffer = ByteBuffer.allocate(FILE_SIZE);
            }            
            if(mByteBuffer!=null)
            	segmentData = mByteBuffer.array();
            if( segmentData == null)
            	return comment;

			if( mApp5DataOffset < 0 || mApp5DataOffset >= mFile.length() )
				return comment;
			mFile.seek(mApp5DataOffset);
			// Reads the payload from offset + 4 and decodes it with the platform default charset.
			if(segmentData.length>=(mApp5Length - MARKER_LEN)&&((mFile.read(segmentData, 0, mApp5Length - MARKER_LEN) != -1)))
				comment = new String (segmentData, 0, mApp5Length - MARKER_LEN);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return comment;
    }
}
