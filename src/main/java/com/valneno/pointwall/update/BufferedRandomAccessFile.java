/*
 * Puts one 64 KiB buffer in front of RandomAccessFile. pointer is the logical position. The buffer
 * covers the aligned window that starts at bufferStart, and validEnd marks where its valid bytes
 * end. filePos mirrors the real file position so redundant seeks are skipped. Reads and writes
 * work inside the window, and seeking outside it flushes dirty bytes and refills from disk. close
 * flushes before closing. length counts unflushed bytes written past the end of the file.
 */
package com.valneno.pointwall.update;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public final class BufferedRandomAccessFile extends RandomAccessFile {

	private boolean closed = false;
	private boolean dirty = false;
	/**
	 * Bytes from bufferStart up to validEnd are valid data; a read at or past it refills first.
	 */
	private long validEnd = 0;
	private long pointer = 0;
	private long bufferStart = 0;
	private byte[] buffer = new byte[65536];
	/**
	 * Always bufferStart plus the buffer size, the furthest a write may extend validEnd.
	 */
	private long bufferLimit = 65536;
	private boolean endOfFile = false;
	private long filePos = 0;

	public BufferedRandomAccessFile(File file, String mode)
			throws FileNotFoundException {
		super(file, mode);
	}

	/**
	 * Writes only the bytes from bufferStart up to pointer, then records that the real file now
	 * sits at pointer.
	 */
	private void flushBuffer() throws IOException {
		if (dirty) {
			if (filePos != bufferStart) {
				super.seek(bufferStart);
			}

			int len = (int) (pointer - bufferStart);

			super.write(buffer, 0, len);
			filePos = pointer;
			dirty = false;
		}
	}

	public final void close() throws IOException {
		try {
			flushBuffer();
		} finally {
			closed = true;
			super.close();
		}
	}

	public final long getFilePointer() {
		return pointer;
	}

	public final long length() throws IOException {
		// Unflushed writes past the end of the file still count; for example, writing 10 bytes to
		// an empty file gives 10 before any flush.
		return Math.max(pointer, super.length());
	}

	public final int read() throws IOException {
		if (pointer >= validEnd) {
			if (endOfFile)
				return -1;
			else {
				// Refills the window around pointer; if that still leaves validEnd at pointer, the
				// file has no more bytes.
				seek(pointer);
				if (pointer == validEnd)
					return -1;
			}
		}

		byte value = buffer[((int) (pointer - bufferStart))];
		pointer += 1;
		// Masking returns the byte unsigned, so 0xFF reads as 255 and cannot be mistaken for the
		// -1 end marker.
		return value & 255;
	}

	public final int read(byte[] dst) throws IOException {
		return read(dst, 0, dst.length);
	}

	public final int read(byte[] dst, int off, int len) throws IOException {
		if (pointer >= validEnd) {
			if (endOfFile)
				return -1;
			else {
				seek(pointer);
				if (pointer == validEnd)
					return -1;
			}
		}

		// Returns no more than the buffer still holds. For example, with pointer 65530 in a full
		// window starting at 0, asking for 100 returns 6, so callers must loop.
		len = Math.min(len, (int) (validEnd - pointer));
		int bufOff = (int) (pointer - bufferStart);

		System.arraycopy(buffer, bufOff, dst, off, len);
		pointer += len;
		return len;
	}

	public final void seek(long pos) throws IOException {
		// Refills only when pos is outside the valid window; a seek inside it just moves pointer.
		if ((pos >= validEnd) || (pos < bufferStart)) {
			flushBuffer();

			// the buffer always starts on a 64 KiB boundary
			bufferStart = (pos & 0xFFFFFFFFFFFF0000L);
			bufferLimit = (bufferStart + buffer.length);

			if (filePos != bufferStart) {
				super.seek(bufferStart);
				filePos = bufferStart;
			}

			// Reads until the buffer is full or the file ends; off counts the bytes actually
			// loaded.
			int off = 0;
			int readLen = 0;
			for (int left = buffer.length; left > 0; left -= readLen) {
				readLen = super.read(buffer, off, left);
				if (readLen < 0) {
					break;
				}
				off += readLen;
			}

			if (off < 0) {
				endOfFile = (off < buffer.length);
				if (endOfFile) {
					Arrays.fill(buffer, off, buffer.length, (byte) -1);
				}

			}

			filePos += off;
			// For example, seeking to 70000 in a 100000-byte file sets bufferStart 65536 and loads
			// 34464 bytes, so validEnd is 100000.
			validEnd = (bufferStart + off);
		} else if (pos < pointer) {
			// Since a flush writes only up to pointer, moving back inside the window first saves
			// dirty bytes that lie past the new position.
			flushBuffer();
		}

		pointer = pos;
	}

	public final void write(int c) throws IOException {
		// Writing at the end of the data grows validEnd by one byte, provided the window still has
		// room.
		if (pointer >= validEnd)
			if ((endOfFile) && (validEnd < bufferLimit))
				validEnd += 1;
			else {
				seek(pointer);
				if (pointer == validEnd)
					validEnd += 1;
			}
		buffer[((int) (pointer - bufferStart))] = (byte) c;
		pointer += 1;
		dirty = true;
	}

	public final void write(byte[] src) throws IOException {
		write(src, 0, src.length);
	}

	public final void write(byte[] src, int off, int len) throws IOException {
		while (len > 0) {
			// At the end of the data, the whole rest of the window becomes writable.
			if (pointer >= validEnd)
				if ((endOfFile) && (validEnd < bufferLimit)) {
					validEnd = bufferLimit;
				} else {
					seek(pointer);
					if (pointer == validEnd) {
						validEnd = bufferLimit;
					}
				}
			// Copies what fits in the current window, and the loop seeks on for the rest. For
			// example, 10 bytes at pointer 65530 write 6 here, then seek to 65536 flushes and
			// writes the other 4.
			int n = Math.min(len, (int) (validEnd - pointer));
			int bufOff = (int) (pointer - bufferStart);

			System.arraycopy(src, off, buffer, bufOff, n);
			pointer += n;
			off += n;
			len -= n;

			dirty = true;
		}
	}
}
