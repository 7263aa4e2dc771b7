/*
 * Reads a JPEG's Exif data to find the maker-note IFD, then lets callers read and overwrite 4-byte
 * maker-note tag values directly in the file. open() checks the SOI marker and then calls
 * IsExifFormat. IsExifFormat walks the APP1 segment and the TIFF header, follows IFD0 to the Exif
 * IFD pointer and the Exif IFD to the maker-note pointer, and hands the maker-note entries to the
 * inner IFD. The IFD keeps one Tag per code along with the file offset of that tag's value field.
 * open succeeds only when the version tag passes isSupportedVersion, which sets mSupported;
 * getMakerNote and setMakerNote require that flag. The RandomAccessFile stays open in read-write
 * mode from open until close, and close clears all state.
 */
package com.sec.android.lib.exifparser;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public class MakerNoteParser {
	/**
	 * Maker-note tag codes used as keys for getMakerNote and setMakerNote; they match the 16-bit
	 * code field of each 12-byte IFD entry that unflatten parses.
	 */
	public static final int TAG_MAKERNOTEVERSION = 0x0001;
	public static final int TAG_SAMSUNGDEVICEID = 0x0002;
	public static final int TAG_SAMSUNGMODELID = 0x0003;
	public static final int TAG_SAMSUNGCONTENTID = 0x0004;
	public static final int TAG_SHOTMODE = 0x000a;
	public static final int TAG_CONTINUOUSSHOTINTO = 0x000b;
	public static final int TAG_CTWEATHER = 0x000c;
	public static final int TAG_MODELSERIALNUMBER = 0x0023;
	public static final int TAG_IMAGECOUNT = 0x0025;
	public static final int TAG_PREVIEWIMAGEINFO = 0x0035;
	public static final int TAG_GPSINFO01 = 0x0030;
	public static final int TAG_GPSINFO02 = 0x0031;
	public static final int TAG_COLORINFO = 0x0020;
	public static final int TAG_COLORSPACE = 0x0050;
	public static final int TAG_SRMCOMPRESSIONMODE = 0x0045;
	public static final int TAG_AE = 0x0060;
	public static final int TAG_AF = 0x0080;
	public static final int TAG_AWB01 = 0x00a0;
	public static final int TAG_AWB02 = 0x00a1;
	public static final int TAG_IPC = 0x00c0;
	public static final int TAG_FAVORITETAGGING = 0x0040;
	public static final int TAG_FACEDETECTION = 0x0100;
	public static final int TAG_FACEFEAT01 = 0x0101;
	public static final int TAG_FACEFEAT02 = 0x0102;
	public static final int TAG_FACERECOGNITION = 0x0120;
	public static final int TAG_FACENAMEINFO = 0x0123;
	public static final int TAG_LENSINFO = 0x0140;
	public static final int TAG_SMARTAUTO = 0x00e0;
	public static final int TAG_THIRDPARTY = 0xa000;

	private static final String TAG = "MakerNoteParser";
	private static final int MARKER = 2; // Marker Block is 2 bytes long
	/**
	 * TIFF offsets count from the start of the TIFF header, which sits at file offset 2 (SOI) + 2
	 * (APP1 marker) + 2 (APP1 length) + 6 (Exif header) = 12; TIFF_HEADER_OFFSET adds exactly this
	 * to every IFD offset.
	 */
	private static final int EXIF_HEADER = 6; // Exif to Tiff header is 6 bytes
												// long
	private static final int TIFF_HEADER_OFFSET = 12;
	// MIN/MAX values
	private static final int TIFF_TAGCOUNT = 35;
	/**
	 * Exif IFD entries are accepted up to this count, and the scan for the maker-note pointer
	 * visits this many entries whatever the stored count is.
	 */
	private static final int EXIF_PRIVATE_TAGCOUNT = 59;
	/**
	 * A larger maker-note count is clamped to this value instead of rejected, and unflatten also
	 * stops after this many entries.
	 */
	private static final int SEC_MAKERNOTE_TAGCOUNT = 30;
	// Attributes
	private boolean mLittleEndian;
	// Classes for working with Makernote
	private IFD mMakerNoteTags;
	/**
	 * Opened in "rw" mode so setMakerNote can write through the same handle that IsExifFormat read
	 * from.
	 */
	private RandomAccessFile mFile;

	/**
	 * Looked for among IFD0 entries; its value field gives the Exif IFD offset, relative to the
	 * TIFF header.
	 */
	private static final int TAG_EXIF_EXIFIFD = 0x8769;
	/**
	 * Looked for among Exif IFD entries; its value field gives the maker-note IFD offset.
	 */
	private static final int TAG_EXIF_MAKERNOTEIFD = 0x927c;

	private static final byte MARKER_PREFIX = (byte) 0xff;
	private static final byte SOI_MARKER = (byte) 0xd8;
	private static final byte APP1_MARKER = (byte) 0xe1;

	/**
	 * Set only by a successful open and cleared by reset; every public get and set is gated on it.
	 */
	private boolean mSupported = false;

	/**
	 * Drops the file reference without closing it, so callers go through close(), which closes the
	 * file first.
	 */
	private void reset() {
		mFile = null;
		mLittleEndian = false;
		if (mMakerNoteTags != null) {
			mMakerNoteTags.reset();
		}
		mMakerNoteTags = null;
		mSupported = false;
	}

	/**
	 * Returns true only when the first four bytes equal the fixed sequence built below. The
	 * buffer's byte order plays no part, because the bytes are put and read one at a time.
	 */
	public boolean isSupportedVersion(byte[] data) {
		if (data == null || data.length == 0) {
			return false;
		}

		ByteBuffer versionBuff = ByteBuffer.allocate(4);

		versionBuff.order(ByteOrder.LITTLE_ENDIAN);
		versionBuff.put(0, (byte) 0x30);
		versionBuff.put(1, (byte) 0x31);
		versionBuff.put(2, (byte) 0x30);
		versionBuff.put(3, (byte) 0x30);
		versionBuff.position(0);

		if (data[0] == versionBuff.get(0) && data[1] == versionBuff.get(1)
				&& data[2] == versionBuff.get(2)
				&& data[3] == versionBuff.get(3)) {
			return true;
		} else {
			return false;
		}
	}

	// Analyze file with given name
	public boolean open(String filename) {
		// Any early return or failed check leaves this false, so the close() below releases the
		// file and clears the partial state.
		boolean retVal = false;

		try {
			File file = new File(filename);
			if (file.exists() == false) {
				return retVal;
			}

			// The JPEG check must run first: it reads bytes 0–1, and IsExifFormat then seeks to
			// offset 2 by itself.
			mFile = new RandomAccessFile(filename, "rw");
			if (mFile != null) {
				if (IsJpegFormat()) {
					if (IsExifFormat()) {
						Tag tag = null;

						if (mMakerNoteTags != null) {
							tag = mMakerNoteTags.get(TAG_MAKERNOTEVERSION);
						}

						// The version tag is parsed like any other entry, so a maker note whose
						// entries do not include code 0x0001 is rejected here.
						if (tag != null && isSupportedVersion(tag.getValue()) == true) {
							mSupported = true;
							retVal = true;
						} else {
							retVal = mSupported = false;
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, "File is not founded.");
		}

		if (retVal == false) {
			close();
		}
		return retVal;
	}

	public void close() {
		try {
			if (mFile != null) {
				mFile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		reset();
	}

	/**
	 * Reads from the current file pointer, which right after the file is opened is offset 0, so
	 * this tests that the file starts with 0xFF 0xD8.
	 */
	private boolean IsJpegFormat() {
		boolean retVal = false;
		if (mFile == null) {
			return retVal;
		}
		byte buffer[] = new byte[MARKER];
		try {
			if (mFile.read(buffer, 0, MARKER) != -1) {
				if (checkMarker(buffer, SOI_MARKER)) {
					retVal = true;
				} else {
					retVal = false;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return retVal;
	}

	/**
	 * Indexes buffer[1], so callers pass at least two bytes.
	 */
	private boolean checkMarker(byte[] buffer, byte marker) {
		if (buffer == null || buffer.length == 0) {
			return false;
		}

		if (buffer[0] == MARKER_PREFIX && buffer[1] == marker) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Decodes the tag's cached 4 bytes as a little-endian int; for example, bytes 05 00 00 00 give
	 * 5. Unsupported files and missing tags also return 0, so a return of 0 cannot be told apart
	 * from a stored zero.
	 */
	public int getMakerNote(int tagNum) {
		if (mSupported == false) {
			Log.e(TAG, "Not supported code");
			return 0;
		}

		int retVal = 0;

		if (mMakerNoteTags != null) {
			Tag tmpTag = mMakerNoteTags.get(tagNum);
			if (tmpTag != null) {
				ByteBuffer buff = ByteBuffer.wrap(tmpTag.getValue());
				buff.order(ByteOrder.LITTLE_ENDIAN);
				retVal = buff.getInt();
			}
		}

		return retVal;
	}

	/**
	 * Writes val as 4 little-endian bytes over the tag's 4-byte value field at its recorded file
	 * offset, then updates the cached copy so later getMakerNote calls see the new value. Calls
	 * with an unknown code, or made before a successful open, change nothing.
	 */
	public void setMakerNote(int tagNum, int val) {
		if (mSupported == false) {
			Log.e(TAG, "Not supported code");
			return;
		}

		if (mMakerNoteTags == null) {
			return;
		}

		Tag tmpTag = mMakerNoteTags.get(tagNum);
		if (tmpTag == null) {
			return;
		}

		if (mFile == null) {
			return;
		}

		try {
			long offset = tmpTag.getOffset();
			// The offset comes from parsed file data, so it is checked against the file length
			// before the seek.
			if (offset < 0 || offset >= mFile.length()) {
				return;
			}
			mFile.seek(offset);

			ByteBuffer buff = ByteBuffer.allocate(4);
			buff.order(ByteOrder.LITTLE_ENDIAN);
			buff.putInt(val);

			byte[] byteVal = buff.array();
			mFile.write(byteVal, 0, byteVal.length);
			tmpTag.putValue(byteVal);

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills the 20-byte buffer from file offset 2 and consumes it field by field. Each 16-bit
	 * field is read into two cleared bytes and decoded as a little-endian int, so the 2 bytes 69
	 * 87 give 0x8769. The walk runs IFD0, then the Exif IFD, then the maker note.
	 */
	private boolean IsExifFormat() {
		if (mFile == null) {
			return false;
		}

		// APP1 marker, APP1 length, Exif header, TIFF header and the
		// entry count of the first IFD
		ByteBuffer byteBuffer;
		byteBuffer = ByteBuffer.allocate(20);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		byte[] byteBuf = byteBuffer.array();

		byte[] tmpBytes = new byte[8];
		try {
			mFile.seek(MARKER);
			// The buffer backs byteBuffer, so the bytes read here are what the following get calls
			// consume, starting at position 0.
			if (mFile.read(byteBuf, 0, byteBuf.length) == -1) {
				return false;
			}
			byteBuffer.get(tmpBytes, 0, 2);
			if (checkMarker(tmpBytes, APP1_MARKER) != true) {
				return false;
			}
			// skip APP1 length
			byteBuffer.get(tmpBytes, 0, 2);

			// Read EXIF...
			byteBuffer.get(tmpBytes, 0, EXIF_HEADER);
			// The first four bytes of the 6-byte Exif header must match the Exif identifier; the
			// remaining two are not checked.
			if ((tmpBytes[0] & 0xff) != 0x45
					|| (tmpBytes[1] & 0xff) != 0x78
					|| (tmpBytes[2] & 0xff) != 0x69
					|| (tmpBytes[3] & 0xff) != 0x66) {
				return false;
			}

			// Check endian
			byteBuffer.get(tmpBytes, 0, 2);
			// TIFF marks byte order with "II" for little endian and "MM" for big endian.
			if ((tmpBytes[0] & 0xff) == 0x49 && (tmpBytes[1] & 0xff) == 0x49) {
				mLittleEndian = true;
				Log.i(TAG, "Little endian");
			} else if ((tmpBytes[0] & 0xff) == 0x4d
					&& (tmpBytes[1] & 0xff) == 0x4d) {
				mLittleEndian = false;
				Log.i(TAG, "Big endian");
			} else {
				Log.e(TAG, "Endian error");
				return false;
			}

			// Check TIFF Mark (0x002A)
			byteBuffer.get(tmpBytes, 0, 2);
			if (((tmpBytes[0] & 0xff) == 0x2A && (tmpBytes[1] & 0xff) == 0x00)
					|| ((tmpBytes[0] & 0xff) == 0x00 && (tmpBytes[1] & 0xff) == 0x2A)) {
			} else {
				Log.e(TAG, "TIFF mark - error");
				return false;
			}

			// remove offset for search tiff tags
			byteBuffer.get(tmpBytes, 0, 4);

			// only little endian files are handled
			if (mLittleEndian == false) {
				return false;
			}

			// read TIFF Count
			int fpShift = byteBuffer.position() + MARKER;
			if (fpShift < 0 || fpShift >= mFile.length()) {
				return false;
			}

			byteBuffer.position(0);
			ByteBuffer.wrap(tmpBytes);
			int tagCount = 0;
			mFile.seek(fpShift);
			ByteBuffer buff;
			if (mFile.read(byteBuf, 0, 2) != -1) {
				buff = ByteBuffer.wrap(tmpBytes);
				buff.order(ByteOrder.LITTLE_ENDIAN);
				buff.putInt(0); // clear
				buff.position(0);

				byteBuffer.get(tmpBytes, 0, 2);
				buff = ByteBuffer.wrap(tmpBytes);
				buff.order(ByteOrder.LITTLE_ENDIAN);
				tagCount = buff.getInt();
			}
			// Check tag count for TIFF
			if (tagCount > TIFF_TAGCOUNT) {
				Log.e(TAG, "Tiff tag count is big.");
				return false;
			}

			int exifIfdOffset = 0;
			byteBuffer.limit(12);
			byteBuf = byteBuffer.array();
			int rawTagIndex;
			int seekPos;
			// Each IFD entry is 12 bytes: code (2), type (2), count (4), value or offset (4).
			// Entries start 2 bytes after the count field, so entry i is at 22 + 12*i.
			for (rawTagIndex = 0; rawTagIndex < TIFF_TAGCOUNT; rawTagIndex++) {
				byteBuffer.position(0);
				seekPos = fpShift + MARKER + rawTagIndex * 12;
				if (seekPos < 0 || seekPos >= mFile.length()) {
					break;
				}
				mFile.seek(seekPos);
				if (mFile.read(byteBuf, 0, 12) != -1) {
					buff = ByteBuffer.wrap(tmpBytes);
					buff.order(ByteOrder.LITTLE_ENDIAN);
					buff.putInt(0); // clear
					buff.position(0);

					byteBuffer.get(tmpBytes, 0, 2);
					buff = ByteBuffer.wrap(tmpBytes);
					buff.order(ByteOrder.LITTLE_ENDIAN);

					if (buff.getInt() == TAG_EXIF_EXIFIFD) {
						buff = ByteBuffer.wrap(tmpBytes);
						buff.order(ByteOrder.LITTLE_ENDIAN);
						buff.putInt(0); // clear
						buff.position(0);

						byteBuffer.get(tmpBytes, 0, 2);
						buff = ByteBuffer.wrap(tmpBytes);
						buff.order(ByteOrder.LITTLE_ENDIAN);
						buff.getInt();

						// skip count value
						byteBuffer.getInt();
						exifIfdOffset = byteBuffer.getInt();
						break;
					}
				}
			}

			if (exifIfdOffset == 0) {
				return false;
			}

			// try to search Makernote
			seekPos = exifIfdOffset + TIFF_HEADER_OFFSET;
			if (seekPos < 0 || seekPos >= mFile.length()) {
				return false;
			}

			byteBuffer.position(0);
			tagCount = 0;
			mFile.seek(seekPos);// file pointer to exif ifd offset
			if (mFile.read(byteBuf, 0, 2) != -1) {
				buff = ByteBuffer.wrap(tmpBytes);
				buff.order(ByteOrder.LITTLE_ENDIAN);
				buff.putInt(0); // clear
				buff.position(0);

				byteBuffer.get(tmpBytes, 0, 2);
				buff = ByteBuffer.wrap(tmpBytes);
				buff.order(ByteOrder.LITTLE_ENDIAN);
				tagCount = buff.getInt();
			}

			if (tagCount > EXIF_PRIVATE_TAGCOUNT) {
				Log.e(TAG, "Exif tag count is big.");
				return false;
			}

			byteBuffer.limit(12);
			byteBuf = byteBuffer.array();
			int rawTagCode = 0;
			for (rawTagIndex = 0; rawTagIndex < EXIF_PRIVATE_TAGCOUNT; rawTagIndex++) {
				byteBuffer.position(0);
				seekPos = exifIfdOffset + TIFF_HEADER_OFFSET + MARKER
						+ rawTagIndex * 12;
				if (seekPos < 0 || seekPos >= mFile.length()) {
					break;
				}
				mFile.seek(seekPos);
				if (mFile.read(byteBuf, 0, 12) != -1) {
					buff = ByteBuffer.wrap(tmpBytes);
					buff.order(ByteOrder.LITTLE_ENDIAN);
					buff.putInt(0); // clear
					buff.position(0);

					byteBuffer.get(tmpBytes, 0, 2);
					buff = ByteBuffer.wrap(tmpBytes);
					buff.order(ByteOrder.LITTLE_ENDIAN);
					rawTagCode = buff.getInt();

					if (rawTagCode == TAG_EXIF_MAKERNOTEIFD) {
						break;
					}
				}
			}

			int makerNoteIfdOffset = 0;
			// The loop stopped with byteBuffer positioned just after the code, so the type, count
			// and value-offset fields follow in that order.
			if (rawTagCode == TAG_EXIF_MAKERNOTEIFD) {
				byteBuffer.getShort();
				// skip count value
				byteBuffer.getInt();
				makerNoteIfdOffset = byteBuffer.getInt();
			}

			if (makerNoteIfdOffset == 0) {
				Log.e(TAG, "MakerNoteIfd is not found");
				return false;
			}

			// check tag count for SEC MakerNote
			byteBuffer.position(0);
			tagCount = 0;
			seekPos = makerNoteIfdOffset + TIFF_HEADER_OFFSET;
			if (seekPos < 0 || seekPos >= mFile.length()) {
				return false;
			}

			mFile.seek(seekPos);
			if (mFile.read(byteBuf, 0, 2) != -1) {
				buff = ByteBuffer.wrap(tmpBytes);
				buff.order(ByteOrder.LITTLE_ENDIAN);
				buff.putInt(0); // clear
				buff.position(0);

				byteBuffer.get(tmpBytes, 0, 2);
				buff = ByteBuffer.wrap(tmpBytes);
				buff.order(ByteOrder.LITTLE_ENDIAN);
				tagCount = buff.getInt();
			}
			// Check tag count for MakerNote
			if (tagCount > SEC_MAKERNOTE_TAGCOUNT) {
				tagCount = SEC_MAKERNOTE_TAGCOUNT;
				Log.e(TAG, "MakerNote tag count is big.");
			}

			// prepare variables and buffers for read MakerNote tags.
			if (mMakerNoteTags == null) {
				// mIfdOffset is the file position of the first entry, after the 2-byte count;
				// unflatten adds buffer positions to it to get file offsets.
				mMakerNoteTags = new IFD(makerNoteIfdOffset + TIFF_HEADER_OFFSET
						+ MARKER);
			} else {
				mMakerNoteTags.reset();
				mMakerNoteTags.mIfdOffset = makerNoteIfdOffset + TIFF_HEADER_OFFSET
						+ MARKER;
			}

			// read file
			if (mMakerNoteTags != null) {
				seekPos = makerNoteIfdOffset + TIFF_HEADER_OFFSET + MARKER;
				if (seekPos < 0 || seekPos >= mFile.length()) {
					return false;
				}
				mFile.seek(seekPos);

				// A count of zero allocates an empty buffer, so no tags are stored and open then
				// fails on the missing version tag.
				int dataLength = tagCount * 12;

				ByteBuffer dataBuffer = ByteBuffer.allocate(dataLength);

				dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
				byteBuf = dataBuffer.array();

				if (byteBuf.length >= dataLength
						&& mFile.read(byteBuf, 0, dataLength) != -1) {
					mMakerNoteTags.unflatten(dataBuffer);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Every return path that reaches this point, including one after a caught IOException,
		// reports true; open then decides support from whether a version tag was loaded.
		return true;
	}

	// IFD Class for working with MakerNote
	private class IFD {
		/**
		 * Keyed by tag code; a duplicate code in the file replaces the earlier entry.
		 */
		private HashMap<Integer, Tag> mAttributes = new HashMap<Integer, Tag>();
		private long mIfdOffset;

		public IFD(int offset) {
			mIfdOffset = offset;
		}

		public void reset() {
			if (mAttributes != null) {
				mAttributes.clear();
			}
		}

		public Tag get(int index) {
			if (mAttributes == null || mAttributes.isEmpty()) {
				return null;
			}
			return mAttributes.get(index);
		}

		public Tag put(Tag object) {
			if (object == null) {
				return null;
			}
			if (mAttributes != null) {
				return mAttributes.put(object.getCode(), object);
			}
			return null;
		}

		/**
		 * Parses at most SEC_MAKERNOTE_TAGCOUNT whole 12-byte entries. It records the file offset
		 * of each value field as the buffer position plus mIfdOffset, so entry 0 maps to
		 * mIfdOffset + 8 and entry 1 to mIfdOffset + 20.
		 */
		public void unflatten(ByteBuffer buffer) {
			if (buffer != null) {
				byte[] tmp = new byte[4];
				int count = 0;
				int type = 0;
				int code = 0;
				int i = 0;
				while ((buffer.remaining() >= 12) && i < SEC_MAKERNOTE_TAGCOUNT) {

					ByteBuffer buff;
					buff = ByteBuffer.wrap(tmp);
					buff.order(ByteOrder.LITTLE_ENDIAN);
					buff.putInt(0); // clear

					buffer.get(tmp, 0, 2);
					buff = ByteBuffer.wrap(tmp);
					buff.order(ByteOrder.LITTLE_ENDIAN);
					code = buff.getInt();

					buff = ByteBuffer.wrap(tmp);
					buff.order(ByteOrder.LITTLE_ENDIAN);
					buff.putInt(0); // clear

					buffer.get(tmp, 0, 2);
					buff = ByteBuffer.wrap(tmp);
					buff.order(ByteOrder.LITTLE_ENDIAN);
					type = buff.getInt();

					// Type and count are passed to Tag, which keeps neither; only the code, the 4
					// value bytes and their offset are stored.
					count = buffer.getInt();
					int offset = buffer.position();
					buffer.get(tmp, 0, 4);
					// tmp is reused for every entry; the Tag constructor copies it into a new
					// 4-byte array, so earlier tags keep their own values.
					put(new Tag(code, type, count, tmp, offset + mIfdOffset));
					i++;
				}
			}
		}
	}

	// Class for working with MakerNote Tags
	private class Tag {
		private byte[] mValue = null;
		private int mCode;
		private long mOffset;

		public Tag(int code, int type, int count, byte[] value, long offset) {
			mCode = code;
			mOffset = offset;
			// The value is put into a fresh 4-byte buffer, which gives each Tag its own array.
			if (value != null && value.length > 0) {
				ByteBuffer buff = ByteBuffer.allocate(4);
				if (buff != null) {
					buff.order(ByteOrder.LITTLE_ENDIAN);
					buff.put(value);
					mValue = buff.array();
				}
			}
		}

		public int getCode() {
			return mCode;
		}

		public byte[] getValue() {
			return mValue;
		}

		public long getOffset() {
			return mOffset;
		}

		/**
		 * Overwrites the existing array in place and ignores input longer than the stored value,
		 * so mValue stays 4 bytes.
		 */
		public void putValue(byte[] buffer) {
			if (mValue != null && buffer != null && mValue.length >= buffer.length) {
				ByteBuffer dest = ByteBuffer.wrap(mValue);
				dest.order(ByteOrder.LITTLE_ENDIAN);
				dest.put(buffer);
			}
		}
	}
}
