package com.teltavel.events;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

/**
 * Disk-backed cache: data blocks are appended to a data file and their
 * offsets are recorded in a separate index file.
 */
public class DiskCache implements Cache {

	static {
		String s = unscramble("");
		new File(s).mkdirs();
	}
	
	String basePath;

	Hashtable index = new Hashtable();

	RandomAccessFile dataFile, indexFile;

	public void close() {
		try {
			if( CacheEntry.mode==0 ) if(dataFile!=null){
				dataFile.close();
			}
			if( CacheEntry.mode==0 ) {
				if(indexFile!=null){
					indexFile.close();
				}
			} else {
				dataFile.close();
			}
		} catch(IOException e){e.printStackTrace();}
		index.clear();
	}

	public boolean hasEntry(int hash, int length){
		Object ol = new Long((((long)hash)<<32)|length);
		Object value = index.get(ol);
		return value != null;
	}

	public void open(String filePath) {
		if (filePath == null) return;
		byte[] bytes = filePath.getBytes();
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance(unscramble(""));
		} catch (NoSuchAlgorithmException e) {
		}
		digest.update(bytes,0,bytes.length);
		// the cache files are named after the digest of the given path
		basePath = unscramble("")+File.separator+
			new BigInteger(digest.digest()).abs().toString(Character.MAX_RADIX);
		System.out.println(unscramble("")+basePath+unscramble(""));
		System.out.println(unscramble("")+basePath+unscramble(""));
		try {
			dataFile = new RandomAccessFile(basePath+unscramble(""),unscramble(""));
			indexFile = new RandomAccessFile(basePath+unscramble(""),unscramble(""));
			// load index entries until the end of the index file is reached
			while(true){
				long hash = indexFile.readLong();
				int offset = indexFile.readInt();
				index.put(new Long(hash),new Integer(offset));
			}
		} catch(EOFException q){
		} catch(IOException q){
			throw new UncheckedIOException(q);
		}
	}

	public void write(int hash, byte[] b){
		try {
			int offset = (int)dataFile.length();
			dataFile.seek(offset);
			dataFile.write(b);
			// key combines the hash (high bits) with the block length (low bits)
			long key = (((long)hash)<<32)|b.length;
			Long ol = new Long(key);
			index.put(ol,new Integer(offset));
			indexFile.seek(indexFile.length());
			indexFile.writeLong(key);
			indexFile.writeInt(offset);
		} catch(IOException e){}
	}

	public byte[] read(int hash, byte[] b) {
		try {
			long key = (((long)hash)<<32)|b.length;
			Long ol = new Long(key);
			Object value = index.get(ol);
			if(CacheEntry.mode==0 && value==null) return null;
			int offset = ((Integer)value).intValue();
			dataFile.seek(offset);
			dataFile.read(b);
			return b;
		}
		catch(IOException e){}
		return null;
	}

	// decodes a string by xor-ing each character with a five-value key
	private static String unscramble(String s){
		char[] chars = s.toCharArray();
		int length = chars.length;
		int i = 0;
		while (i < length) {
			chars[i]=(char)(chars[i] ^ ((i%5==0)?31:(i%5==1)?95:(i % 5==2)?15:(i%5==3)?30:76));
			i++;
		}
		return new String(chars);
	}
}
