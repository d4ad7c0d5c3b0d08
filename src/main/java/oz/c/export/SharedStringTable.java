/*
 * Collects strings into an indexed table without duplicates and serializes it as an SST record
 * that overflows into CONTINUE records. addString and addBytes hash the bytes with StringHash and
 * ask findIndex for an equal entry. If one exists they raise its refCount; otherwise they append a
 * new record and return its list position. hashIndex maps Arrays.hashCode of each entry's data to
 * that position and is rebuilt from strings whenever hashStale is set, which it is on
 * construction. writeTo reads totalBytes as the byte budget of every block, so setTotalBytes must
 * be called before writing.
 */
package oz.c.export;

import java.io.IOException;
import java.util.Arrays;

import oz.ExportException;
import oz.IntEntry;
import oz.IntHashtable;
import oz.OZ;
import oz.ObjectList;

public class SharedStringTable {
	/**
	 * Entries are SstRecord subclasses; an entry's position here is the SST index handed out by
	 * the add methods and accepted by every lookup.
	 */
	public ObjectList strings; 
	/**
	 * When true, the next findIndex rebuilds hashIndex from strings before probing; the add
	 * methods update the index themselves and leave this flag alone.
	 */
	public boolean hashStale;
	/**
	 * When set, the add methods skip hashing and lookup, so every call appends a new entry with
	 * hash 0, even for a repeated string.
	 */
	public boolean skipHashing;

	
	/**
	 * Several entries may share one key, so lookups walk the chain with getFirst/getNext and
	 * confirm each candidate byte by byte.
	 */
	IntHashtable hashIndex;            
	
	/**
	 * Counts every add call, duplicates included, and is written as the first header field; the
	 * second header field is the number of distinct entries.
	 */
	public int addCount;
	/**
	 * Not derived from the entries: writeTo uses it as the capacity of each SST or CONTINUE block
	 * and as the base for each patched length.
	 */
	public int totalBytes;
	
	public SharedStringTable()
	{
		hashStale=true;
		strings=new ObjectList(SstRecord.class);
		hashIndex=new IntHashtable();
		addCount=0;
		totalBytes=0;
		skipHashing=false;
	}
	/**
	 * Encodes str as UTF-16 bytes, two per char, so "abc" is hashed and compared as 6 bytes; a new
	 * entry is type 1 with its length in chars, and its index is the list size before the append
	 * (0 for the first string).
	 */
	public int addString(String str)
	{
		addCount++;
		int lookup=-1;
		int hash=0;
		if(!skipHashing)
		{
			byte[] str_bytes=OZ.toUnicodeBytes(str);
			int len=str.length()*2;
			hash=StringHash.hash(str_bytes, len);
			lookup=findIndex(hash, str_bytes, len);
		}
		if(lookup<0)
		{
			UnicodeString st=new UnicodeString();
			st.hash=hash;
			st.refCount=1;
			st.type=1;
			st.length=str.length();
			st.data=OZ.toUnicodeBytes(str);
			int index=strings.size();
			strings.add(st);
			// Registering under the same Arrays.hashCode key that findIndex uses lets the next
			// lookup see this entry without a full rebuild.
			hashIndex.put(Arrays.hashCode(st.data), Integer.valueOf(index));
			return index;
		}
		else
		{
			// An equal string shares the existing entry, so two adds of "x" both return the same
			// index and leave its refCount at 2.
			addReference(lookup);
			return lookup;
		}
	}
	/**
	 * Same flow as addString but for raw bytes: a new entry is type 0, its length is the byte
	 * count, and it keeps the caller's array as its data.
	 */
	public int addBytes(byte[] bytes)
	{
		addCount++;
		int lookup=-1;
		int hash=0;
		if(!skipHashing)
		{
			int len=bytes.length;
			hash=StringHash.hash(bytes, len);
			lookup=findIndex(hash, bytes, len);
		}
		if(lookup<0)
		{
			PlainString st=new PlainString();
			st.hash=hash;
			st.refCount=1;
			st.type=0;
			st.length=bytes.length;
			st.data=bytes;
			int index=strings.size();
			strings.add(st);
			hashIndex.put(Arrays.hashCode(st.data), Integer.valueOf(index));
			return index;
		}
		else
		{
			addReference(lookup);
			return lookup;
		}
	}
	/**
	 * hashValue filters candidates first, then the stored byte length must equal lenBytes, and
	 * finally the bytes must compare equal; returns the index of the first full match, or -1.
	 */
	public int findIndex(int hashValue, byte[] stringBytes, int lenBytes)
	{
		if(hashStale)rebuildHashIndex();
		// The key covers the whole array, so it only reaches entries that were stored under
		// Arrays.hashCode of identical data.
		int k=Arrays.hashCode(stringBytes);
		IntEntry entry=hashIndex.getFirst(k);
		while(entry!=null)
		{
			int i=(int)entry.getValue();
			SstRecord lookup=(SstRecord)strings.get(i);
			if(lookup.hash==hashValue)
			{
				// Odd type codes hold two bytes per counted char: a type 1 entry of length 3 spans
				// 6 bytes, while a type 0 entry of length 3 spans 3.
				if(lookup.length*((lookup.type&1)+1)==lenBytes)
				{
					byte[] lookup_bytes=getRawBytes(i);
					if(OZ.compare(lookup_bytes, stringBytes, lenBytes)==0)
					{
						return i;
					}
				}
			}
			entry=hashIndex.getNext(entry, k);
		}
		return -1;
	}
	
	/**
	 * Clears the map and re-keys each entry by its data array in list order, then marks the index
	 * current.
	 */
	public void rebuildHashIndex()
	{
		hashIndex.clear();
		for(int z=0;z<strings.getCount();z++) {
			SstRecord stt=(SstRecord)strings.elementAt(z);
			hashIndex.put(Arrays.hashCode(stt.data), Integer.valueOf(z));
		}
		hashStale=false;
	}
	/**
	 * Returns null rather than throwing for a bad index. Odd types are converted through
	 * StringHash.unicodeToBytes with the char count; other types copy only the first length bytes,
	 * so any run or phonetic bytes stored after the text are left out.
	 */
	public byte[] extractBytes(int iSst)
	{
		if(iSst<0||iSst>=strings.size())
			return null;
		byte[] table_bytes=getRawBytes(iSst);
		SstRecord lookup=(SstRecord)strings.get(iSst);
		if((lookup.type&1)==1)
			return StringHash.unicodeToBytes(table_bytes,lookup.length); 
		else {
			byte[] str_bytes = new byte[lookup.length];
			System.arraycopy(table_bytes,0,str_bytes,0,lookup.length);
			return str_bytes;
		}
	}
	
	/**
	 * Each type code must match the entry's runtime class, or the cast throws ClassCastException;
	 * codes outside the eight listed raise ExportException.
	 */
	public byte[] getRawBytes(int index)
	{
		if(index<0||index>=strings.size())
			throw new ExportException("SST index out of range");
		SstRecord stt=(SstRecord)strings.get(index);
		switch(stt.type) {
		case 0: return ((PlainString)stt).data;
		case 1: return ((UnicodeString)stt).data;
		case 4: return ((RichTextString)stt).data;
		case 5: return ((PhoneticString)stt).data;
		case 8: return ((RichTextRecord)stt).data;
		case 9: return ((PhoneticRecord)stt).data;
		case 12: return ((PhoneticRichString)stt).data;
		case 13: return ((ExtendedRichString)stt).data;
		default: break;
		}
		throw new ExportException("STT: Unhandled string type.");
	}
	
	/**
	 * Raises the share count of an existing entry; an index outside the list throws
	 * ExportException.
	 */
	public void addReference(int index)
	{
		if( index<0||index>=strings.size() )
			throw new ExportException("SST index out of range");
		SstRecord stt=(SstRecord)strings.get(index);
		stt.refCount++;
	}
	public byte[] getBytes(int index)
	{
		return extractBytes(index);
	}
	public int getTotalBytes()
	{
		return totalBytes;
	}
	public void setTotalBytes(int stringBytes)
	{
		totalBytes=stringBytes;
	}
	/**
	 * Closes the current block by patching its length field at recordStart with the bytes used
	 * (totalBytes minus remaining). It then seeks with origin 2, opens a CONTINUE record and
	 * resets the budget to totalBytes.
	 */
	private void flushBlock(RecordWriter writer, WriteState writeState) {
		writer.seek(writeState.recordStart, 0);
		writeState.recordLength=totalBytes-writeState.remaining;
		writer.writeShort(writeState.recordLength);
		writer.seek(0,2);
		writer.beginRecord(60,0);  // CONTINUE record
		// The 2 bytes before this position are the length field that flushBlock and writeTo later
		// overwrite.
		writeState.recordStart=writer.getPosition()-2;
		writeState.remaining=totalBytes;
	}
	/**
	 * Copies a span with no per-block marker, recursing until the tail fits: with 10 bytes left
	 * and 25 to write, 10 go out, the block is flushed, and the other 15 start the next block.
	 */
	private void writeBytes(RecordWriter writer,WriteState writeState, byte[] bytes, int start, int remain) {
		if(remain>writeState.remaining) {
			writer.write(bytes,start,writeState.remaining);
			remain=remain-writeState.remaining;
			start=start+writeState.remaining;
			writeState.remaining=0;
			flushBlock(writer,writeState);
			writeBytes(writer,writeState,bytes,start,remain);
		}
		else writeState.remaining=writeState.remaining-writer.write(bytes,start,remain);
	}
	/**
	 * Works like writeBytes but for string text: each new block starts with a one-byte flag, 1 for
	 * 16-bit text and 0 otherwise, and that flag uses one byte of the fresh budget.
	 */
	private void writeChunked(RecordWriter writer,WriteState writeState, byte[] bytes, int start, int remain, boolean swap16) {
		if(remain>writeState.remaining) {
			// For 16-bit text an odd leftover would split a char, so one byte of room is given up:
			// with 7 bytes free and 10 to write, 3 is odd, so 6 bytes are written and 4 carry
			// over.
			boolean bswap16=swap16 && (((remain-writeState.remaining)%2)==1);
			if(bswap16) writeState.remaining--; // lose one byte so will still have pairs
			writer.write(bytes,start,writeState.remaining);
			remain=remain-writeState.remaining;
			start=start+writeState.remaining;
			// Leaving the skipped byte in remaining keeps it out of the length that flushBlock
			// patches.
			writeState.remaining=(bswap16)? 1:0;
			flushBlock(writer,writeState);
			writer.writeByte(swap16 ? 1:0);
			writeState.remaining--;
			writeChunked(writer,writeState,bytes,start,remain,swap16);
		}
		else writeState.remaining=writeState.remaining-writer.write(bytes,start,remain);
	}
	public void writeTo(RecordWriter writer) {
		try {
		if (false) {
			throw (IOException) null;
		}
		WriteState writeState=new WriteState();
		writeState.remaining=totalBytes;
		writer.beginRecord(252, 0);  // SST record
		writeState.recordStart=writer.getPosition()-2;
		// note Len field is set on flush
		writer.writeInt(addCount);
		writeState.remaining=writeState.remaining-4;
		writer.writeInt(strings.size());
		writeState.remaining=writeState.remaining-4;
		for(int s=0;s<strings.size();s++) {
			// Starting a new block when 15 or fewer bytes are left keeps each string's fixed
			// header, at most 9 bytes for types 12 and 13, from being split.
			if(writeState.remaining<=15) flushBlock(writer,writeState);
			SstRecord stt=(SstRecord)strings.get(s);
			byte[] stt_bytes= getRawBytes(s);
			// The length field counts chars for odd types and bytes for even ones.
			writer.writeShort(stt.length);
			writeState.remaining=writeState.remaining-2;
			writer.writeByte(stt.type);
			writeState.remaining=writeState.remaining-1;
			switch(stt.type) {
			case 0:  // 0: plain byte String
				writeChunked(writer,writeState,stt_bytes,0,stt.length,false);
				break;
			case 1: // 1: Unicode string (16bit)
				writeChunked(writer,writeState,stt_bytes,0,stt.length*2,true);
				break;
			// Type 4 writes its run count as a 4-byte int and uses it directly as the run-data
			// byte count after the 8-bit text.
			case 4: {
				RichTextString str_ex=(RichTextString)stt;
				writer.writeInt(str_ex.runCount);
				writeState.remaining=writeState.remaining-4;
				writeChunked(writer,writeState,stt_bytes,0,str_ex.length,false);
				writeBytes(writer,writeState,stt_bytes,str_ex.length,str_ex.runCount);
				} break;
			case 5: {
				PhoneticString str_ex=(PhoneticString)stt;
				writer.writeInt(str_ex.phoneticSize);
				writeState.remaining=writeState.remaining-4;
				writeChunked(writer,writeState,stt_bytes,0,str_ex.length*2,true);
				writeBytes(writer,writeState,stt_bytes,str_ex.length*2,str_ex.phoneticSize);
				} break;
			// Types 8, 9, 12 and 13 write a 2-byte run count and size their run data as runCount
			// times SstSizes.getFixedSize(), so 3 runs give 12 bytes.
			case 8: {
				RichTextRecord str_ex=(RichTextRecord)stt;
				writer.writeShort(str_ex.runCount);
				writeState.remaining=writeState.remaining-2;
				writeChunked(writer,writeState,stt_bytes,0,str_ex.length,false);
				writeBytes(writer,writeState,stt_bytes,str_ex.length,str_ex.runCount*SstSizes.getFixedSize());   // RunData
				} break;
			case 9: {
				PhoneticRecord str_ex=(PhoneticRecord)stt;
				writer.writeShort(str_ex.runCount);
				writeState.remaining=writeState.remaining-2;
				writeChunked(writer,writeState,stt_bytes,0,str_ex.length*2,true);
				writeBytes(writer,writeState,stt_bytes,str_ex.length*2,str_ex.runCount*SstSizes.getFixedSize());   // RunData
				} break;
			case 12: {
				PhoneticRichString str_ex=(PhoneticRichString)stt;
				writer.writeShort(str_ex.runCount);
				writeState.remaining=writeState.remaining-2;
				writer.writeInt(str_ex.phoneticSize);
				writeState.remaining=writeState.remaining-4;
				writeChunked(writer,writeState,stt_bytes,0,str_ex.length,false);
				writeBytes(writer,writeState,stt_bytes,str_ex.length,str_ex.runCount*SstSizes.getFixedSize());   // RunData
				// The phonetic bytes start right after the text and run data in the entry's array.
				writeBytes(writer,writeState,stt_bytes,str_ex.length+(str_ex.runCount*SstSizes.getFixedSize()), str_ex.phoneticSize); // Phonetic String
				} break;
			case 13: {
				ExtendedRichString str_ex=(ExtendedRichString)stt;
				writer.writeShort(str_ex.runCount);
				writeState.remaining=writeState.remaining-2;
				writer.writeInt(str_ex.phoneticSize);
				writeState.remaining=writeState.remaining-4;
				writeChunked(writer,writeState,stt_bytes,0,str_ex.length*2,true);
				writeBytes(writer,writeState,stt_bytes,str_ex.length*2,str_ex.runCount*SstSizes.getFixedSize());   // RunData
				writeBytes(writer,writeState,stt_bytes,str_ex.length*2+(str_ex.runCount*SstSizes.getFixedSize()), str_ex.phoneticSize); // Phonetic String
				} break;
			default:
				throw new ExportException("STT: Unhandled string type in Write ("+((SstRecord)strings.get(s)).type+") # "+s);
			}
		}
		// Patches the length of the last open block the same way flushBlock does, then seeks back
		// with origin 2.
		writer.seek(writeState.recordStart, 0);
		writeState.recordLength=totalBytes-writeState.remaining; 
		writer.writeShort(writeState.recordLength); 
		
		writer.seek(0, 2);
		} catch(IOException e) {throw new common.io.WrappedIOException(e);}
	}
	
}
