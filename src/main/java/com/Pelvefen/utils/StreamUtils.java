package com.Pelvefen.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class StreamUtils {

	static private final int bufferSize = 1024;
	
	/**
	 * These buffers are static and shared by every caller.
	 */
	private static byte byteBuffer[] = new byte[bufferSize];
	private static char charBuffer[] = new char[bufferSize];
	
	/**
	 * Neither stream is closed here; the caller owns both. A failed read or write is thrown on.
	 */
	public synchronized static void copyStream(InputStream is, OutputStream os) throws IOException
    {
        int length = 0;
        // read returns -1 at end of stream, and only the bytes actually read are written.
        while ( (length = is.read(byteBuffer,0,bufferSize)) != -1 )
        	os.write(byteBuffer, 0, length);
    }
	
	public synchronized static String readData(InputStreamReader rd) throws IOException{
		// A read failure is thrown on, so the caller does not take an empty string for the data.
		String resultData="";
		try {
			StringBuffer buffer = new StringBuffer();
			int count;
			while( (count = rd.read(charBuffer,0,bufferSize))!= -1){
				buffer.append(charBuffer,0,count);
			}
			resultData = buffer.toString();	
			
		}
		finally{
			// The reader is closed even after a read failure.
			try{
				rd.close();
			}
			catch(IOException e){};
		}		
		
		return resultData;
	}
}
