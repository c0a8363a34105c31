/*
 * Serves a file as a data source whose input streams each deliver at most chunkSize bytes,
 * continuing where the previous stream stopped. The read position is the outer bytesReadTotal,
 * which every stream advances and skips to when it is created. Streams must therefore be read one
 * after another, and dataAvailable tells whether any bytes remain.
 */
package de.pridanex.core.client.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.activation.DataSource;

public class ChunkedFileDataSource implements DataSource {
	
	private File file;
	private int chunkSize;
	/**
	 * Counts the bytes handed out across all streams so far; it is also the file offset where the
	 * next stream starts.
	 */
	private long bytesReadTotal;
	
	public ChunkedFileDataSource(File file, int chunkSize) {
		this.file = file;
		this.chunkSize = chunkSize;	
	}
	
	@Override
	public String getContentType() {
		try {
			// probeContentType may return null when the type cannot be determined. Both that
			// case and an IOException fall back to octet-stream.
			String contentType = Files.probeContentType(this.file.toPath());
			return contentType != null ? contentType : "application/octet-stream";
		} catch (IOException e) {
			return "application/octet-stream";
		}
	}
	
	@Override
	public InputStream getInputStream() throws IOException {
		return new ChunkedFileInputStream(this.file);
	}
	
	@Override
	public String getName() {
		return this.file.getName();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// Writing is not offered, and callers get null.
		return null;
	}
	
	public boolean dataAvailable() {
		return this.bytesReadTotal < this.file.length();
	}
	
	class ChunkedFileInputStream extends InputStream {
		private FileInputStream fIn;
		private int bytesRead;
		
		public ChunkedFileInputStream(File file) throws IOException {
			bytesRead = 0;
			fIn = new FileInputStream(file);
			
			// An aktueller Stelle weitermachen
			if (bytesReadTotal != 0) {
				long bytesToSkip = bytesReadTotal;
				// skip may skip fewer bytes than asked, so the call repeats until the saved offset
				// is reached.
				do {
					bytesToSkip = bytesToSkip - fIn.skip(bytesToSkip);
				} while (bytesToSkip != 0);
			}
		}

		@Override
		public int read() throws IOException {
			if (bytesRead == chunkSize)
				return -1;
			
			int readBytes = fIn.read();
			if (readBytes != -1) {
				// read() liefert den Bytewert, gelesen wurde genau ein Byte
				this.bytesRead += 1;
				bytesReadTotal += 1;
			}
			
			return readBytes;
		}
		
		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (bytesRead == chunkSize)
				return -1;
			
			// Clamps the request to what is left of this chunk: with chunkSize 1000, 900 bytes
			// already read and len 512, only 100 bytes are read.
			if (bytesRead + len > chunkSize)
				len = chunkSize - bytesRead;
			
			int readBytes = fIn.read(b, off, len);
			if (readBytes != -1) {
				this.bytesRead += readBytes;
				bytesReadTotal += readBytes;
			}
			return readBytes;
		}
		
		
		@Override
		public int available() throws IOException {
			int bytesAvailable = fIn.available();
			return Math.min(bytesAvailable, chunkSize - bytesRead);
		}
		
		@Override
		public void close() throws IOException {
			fIn.close();
		}
	}

}
