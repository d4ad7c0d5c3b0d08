/*
 * Base for response messages, with shared helpers for the length-prefixed byte blocks that follow
 * the env envelope. Blocks are read straight into memory, optionally unzipped, or through
 * readBArray2, which also mirrors the bytes into a cache file and can resume from bytes already
 * cached. writeStream is the sending side: it writes a four-byte length and then the body with a
 * prefix stripped. Checked stream exceptions are rethrown unchecked through rethrow, while file
 * and cache problems become WrappedException.
 */
package oz.cframework.cp.message;

import base.exception.WrappedException;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.file.FileHandle;
import common.io.file.FileInput;
import common.io.file.FileOutput;
import common.io.cache.CacheFile;
import common.io.zip.Zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

import oz.cframework.cp.message.repository.OZRepositoryConst;
 
public abstract class OZCPResponseAbstract extends OZCPMessageAbstract implements OZFrameworkConst, OZRepositoryConst {
	//
	// PUBLIC
	//

	public void read(CJDataInputStream aInputStream) {
		env.read(aInputStream);
	}

	public void write(CJDataOutputStream aOutputStream) {
		env.write(aOutputStream);
	}

	/**
	 * Writes the content of the given stream, prefixed by its length.
	 * 
	 * @param bo
	 *            The stream to write to.
	 * @param contentStream
	 *            The stream to read the content from.
	 * @param strip
	 *            Number of bytes to strip from the result.
	 */
	protected void writeStream(CJDataOutputStream bo,
										 InputStream contentStream, int strip) {
		try {
			// A null source still writes a zero length, so the reader stays aligned.
			if (contentStream == null) {
				bo.writeInt(0);
				return;
			}

			OffsetByteArrayOutputStream os = new OffsetByteArrayOutputStream();
			byte[] buf = new byte[1024];

			int bytesRead = 0;

			// Reads the source to its end in memory first, because the length prefix must be known
			// before any body byte is written.
			while ((bytesRead = contentStream.read(buf)) >= 0) {
				os.write(buf, 0, bytesRead);
			}

			// Example: 10 bytes with strip 4 writes length 6 followed by bytes 4 to 9. With 4 or
			// fewer bytes, only a zero length is written.
			if ((os.size() <= strip) ) {
				bo.writeInt(0);
			} else {
				bo.writeInt(os.size() - strip);
				os.writeTo(bo, strip);
			}

			// The source is closed here on success and in the catch on failure, so the caller
			// gives up the stream either way.
			contentStream.close();
		} catch (Throwable t) {
			try {
				if (contentStream != null)
					contentStream.close();
			} catch (Throwable e) {
			}
			throw rethrow(t);
		}
	}

	/**
	 * Copies the rest of inip into the named file until read returns zero or less, as raw bytes
	 * with no length prefix or decompression. Open and write errors become WrappedException, and
	 * the file is closed in every case.
	 */
	public void writeZIPFile(CJDataInputStream inip, String filename) {
		OutputStream fo;

		// file open
		try {
			fo = new FileOutput(filename);
		}// fi::try
		catch (Exception e) {
			throw new WrappedException(
					e, ("Couldn't open source _file: " + e.getMessage()));
		}// fi::catch

		byte buffer[] = new byte[1024];
		int len = -1;

		try {
			while ((len = inip.read(buffer)) > 0) {
				fo.write(buffer, 0, len);
			}// wh::while
		}// ty::try
		catch (Exception e) {
			throw new WrappedException(
					e, ("Couldn't write _file: " + e.getMessage()));
		}// ca::catch
		finally {
			if (fo != null) {
				try {
					fo.close();
				} catch (Exception e) {
				}
				fo = null;
			}// fi::if
		}// fi::finally
	}

	/**
	 * Loads the file into a buffer sized by its length and returns the result of Zip.unzip on it.
	 * A missing file, a failed read or a null unzip result each throw WrappedException.
	 */
	public static byte[] readZIPFile(String filename)
	{
		File fl = new FileHandle(filename);
		if(!fl.exists())
			throw new WrappedException(filename + " is not found");
		
		byte[] buf = null;
		InputStream _ip = null;
		try {
			_ip = new FileInput(filename);
			buf = new byte[(int)fl.length()];
			try
			{
				_ip.read(buf);
			}
			catch (Exception ex)
			{
				throw new WrappedException("this compress format of the _file is not supported (read)");
			}
			buf = Zip.unzip(buf);
			if(buf == null)
				throw new WrappedException("this compress format of the _file is not supported (unzip)");
		} catch (FileNotFoundException t) {
			throw new WrappedException(filename + " is not found");
		} finally {
			try {
				if (_ip != null)
					_ip.close();
			} catch (Exception e) {
			}
		}
		
		return buf;
	}
	
	/**
	 * Reads a four-byte length and exactly that many bytes, returning null when the length is
	 * below 1. With isZip set, the bytes are taken as a zip archive and the data of its first
	 * entry is returned. Otherwise the raw bytes are wrapped.
	 */
	public static CJDataInputStream readStream(CJDataInputStream ip, boolean isZip) 
	{
		try {
			int size = ip.readInt();
			if(size < 1) 
				return null;
			
			byte[] buf = new byte[size];
			int len=0;
			// Loops because one read may return fewer bytes than asked; an early end of stream
			// throws EOFException.
			while(len < size)
			{
				int n = ip.read(buf, len, size-len);
				if (n < 0)
					throw new EOFException("Unexpected end of stream");
				len += n;
			}
			
			if(isZip)
			{
				ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(buf, 0,size));
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				
				try {
					// Only the first entry is read; any later entries are ignored.
					zip.getNextEntry();
					int rbyte;
					int rwByte = 2 * 1024;
					byte[] buff2 =  new byte[rwByte];
					while((rbyte = zip.read(buff2, 0, rwByte)) != -1) {
						bo.write(buff2 , 0 , rbyte);
					}

					bo.flush();
					return new CJDataInputStream(bo.toByteArray());
				} finally {
					try {
						zip.closeEntry();
						zip.close();
						zip = null;
						bo.close();
						bo = null;
					} catch (Exception e){}
				}
			}
			else
			{
				return new CJDataInputStream(buf);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * Reads the length from ip and leaves the framing and unzip to readBArray_S.
	 */
	public CJDataInputStream readBArray(CJDataInputStream ip, boolean compressMode) {
		try {
			int size = ip.readInt();
			return readBArray_S(ip, size, compressMode);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Same framing as readStream, but the length is passed in and decompression goes through
	 * Zip.unzip; a size below 1 returns null. At most 1024 bytes are asked per read. For size 2500
	 * the requests are 1024, 1024, then 452 once startPos reaches 2048.
	 */
	public static CJDataInputStream readBArray_S(CJDataInputStream ip, int size,
																 	boolean compressMode) {
		if (size < 1) {
			return null;
		}

		byte[] contentBytes = new byte[size];
		int recvBytes = 0;
		int bytes = 0;
		int contentSize = 1024;
		int startPos = 0;

		try {
			while (recvBytes < size) {
				// Shrinks the last request so reading never runs past this block into the next
				// field.
				if ((size - startPos) < contentSize) {
					contentSize = (size - startPos);
				}

				bytes = ip.read(contentBytes, startPos, contentSize);
				if (bytes < 0) {
					throw new EOFException("Unexpected end of stream");
				}

				startPos += bytes;
				recvBytes += bytes;
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}

		// uncompress if compressMode
		try {
			if (compressMode == true) {
				byte[] uncompressBytes = Zip.unzip(contentBytes);
				ByteArrayInputStream bais_uncompress = null;
				if(uncompressBytes != null)
					bais_uncompress = new ByteArrayInputStream(uncompressBytes);
				return new CJDataInputStream(bais_uncompress);
			} else {
				return new CJDataInputStream(
					new ByteArrayInputStream(contentBytes));
			}
		} finally {
		}
	}

	/**
	 * Reads a length-prefixed block and writes it into the cache file at cachePath as it arrives.
	 * If the cache holds exactly cachePosition bytes, those fill the front of the buffer and the
	 * size new bytes are read after them, so the result is old plus new. A negative length throws,
	 * and zero returns an empty stream.
	 */
	public CJDataInputStream readBArray2(CJDataInputStream ip, boolean compressMode,
																String cachePath, int cachePosition, long timeout) {
    try
    {
  		int size = ip.readInt();
  
  		if (size < 0) {
  			throw new WrappedException("Invalid content length: " + size);
  		}
  
  		// An empty block returns before any cache file is opened.
  		if (size == 0) {
        byte[] sourceNone = new byte[0];
  			return new CJDataInputStream(new ByteArrayInputStream(sourceNone));
  		}
  
  		CacheFile cacheFile = new CacheFile();
      try
      {
    		byte[] content = null;
    		int targetPosition = 0;
    		boolean retFlag = false;
    
    		if (cacheFile.open(cachePath, "r")) {
    			// Example: cachePosition 500, a 500-byte cache file and size 300 give an 800-byte
    			// buffer whose first 500 bytes come from the cache. Any other cache size resets
    			// cachePosition to 0 and drops the cached bytes.
    			if (cachePosition != 0 && cachePosition == cacheFile.size()) {
    				content = new byte[size + cachePosition];
    				cacheFile.load(content, cachePosition);
    			} else {
    				// invalid cache - set position to 0
    				cachePosition = 0;
    			}
    			// The timeout arrives in milliseconds and is divided by 1000 with integer
    			// division, so 2500 becomes 2.
    			cacheFile.setTimeout(timeout/1000);
    			cacheFile.close();
    			// Reopened read-write so new bytes can be written. retFlag records whether the
    			// cache is written for the rest of the method.
    			retFlag = cacheFile.open(cachePath, "rw");
    		} else if (cacheFile.open(cachePath, "rw")) {
    			// TODO: Need to check - got existing cache file (created prior to run?)
    			// wrong cache? - set init position to 0;
    			cachePosition = 0;
    			cacheFile.setTimeout(timeout/1000);
    			cacheFile.close();
    			retFlag = cacheFile.open(cachePath, "rw");
    		} else if (cachePosition > 0) {
    			// drain the content before failing
    			byte[] contentBytes = new byte[size];
    			int recvBytes = 0;
    			int bytes = 0;
    			int contentSize = 1024;
    			int startPos = 0;
    
    			try {
    				while (startPos < size) {
    					if ((size - recvBytes) < contentSize) {
    						contentSize = (size - recvBytes);
    					}
    
    					bytes = ip.read(contentBytes, startPos, contentSize);
    					startPos += bytes;
    					recvBytes += bytes;
    				}
    			} catch (Throwable t) {
    				// TODO: Should check and destroy the repository
    			}
    
    			throw new WrappedException("Repository item cache error");
    		}
    		// Starting fresh: the buffer holds only the new bytes and the cache write position is
    		// rewound to 0.
    		if (cachePosition == 0) {
    			content = new byte[size];
    			// initial setting: Backup
    			if (retFlag == true) {
    				cacheFile.setPosition(0);
    			}
    		}
    
    		// set Size
    		if (retFlag == true) {
    			// Passes the resume point to the cache before any new bytes are written.
    			cacheFile.setRange(cachePosition, 0);
    		}
    
    		// read from source & write to target
    		int recvBytes = 0;
    		int contentSize = 256;
    		int bytes = 0;
    
    		try {
    			while (targetPosition < size) {
    				if ((size - recvBytes) < contentSize) {
    					contentSize = (size - recvBytes);
    				}
    
    				// New bytes go after the cachePosition prefix, in chunks of at most 256. Each
    				// chunk is mirrored into the cache at the same offset it has in the buffer.
    				bytes = ip.read(content, cachePosition + recvBytes, contentSize);
    				if (bytes < 0) {
    					throw new EOFException("Unexpected end of stream");
    				}
    
    				if (retFlag == true) {
    					cacheFile.write(content, cachePosition + recvBytes, bytes);
    				}
    
    				recvBytes += bytes;
    				targetPosition += bytes;
    			}
    
    			if (retFlag == true) {
    				// Commits only when the cache reports non-empty content.
    				if(cacheFile.getContent().length() != 0)
    					cacheFile.commit();
    
    				cacheFile.close();
    			}
    		} catch (Throwable t) {
    			throw rethrow(t);
    		}
    
    		// uncompress if compressMode
    		if (compressMode == true) {
    			byte[] uncompressBytes = Zip.unzip(content);
    			ByteArrayInputStream bais_uncompress = null;
    			if(uncompressBytes != null)
    				bais_uncompress = new ByteArrayInputStream(uncompressBytes);
    			return new CJDataInputStream(bais_uncompress);
    		} else {
    			return new CJDataInputStream(new ByteArrayInputStream(content));
    		}
      }
      finally
      {
        // Closes the cache on every path, including the throw after draining.
        if(cacheFile != null)
          cacheFile.close();
      }
    }
    catch(Throwable t)
    {
      throw rethrow(t);
    }
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
