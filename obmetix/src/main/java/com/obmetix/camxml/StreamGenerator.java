package com.obmetix.camxml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * This class is used to save a piped string to 
 * an inputstream object and used to process XML
 * 
*/
public class StreamGenerator {

	/**
	 * Null until one of the saveStream methods runs, so getSavedString needs a save first.
	 */
	StringBuffer sb = null; 
	
	public StreamGenerator(){
	}
	
	public InputStream getSavedInputStream(){
		
		java.io.ByteArrayInputStream  retStream  = null;
		// Returns null when nothing has been saved.
		if(sb != null){
		try{
					retStream  = new java.io.ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
		}catch(Exception ex){
			System.out.println("StringBuffer  Error : "+ex);
			retStream = null;
		} 
		}
		return retStream;
	}
	
	public boolean isStringAvailable(String data){
		boolean retVal = false;
		if(sb != null){
			String s = sb.toString();
			// An empty search string matches any saved content.
			int position = s.indexOf(data);
			if(position != -1){
				retVal = true;
			}
		} 
	
		return retVal;
	}
	
	public String getSavedString(){
		return (sb.toString());
	}
	
	public boolean saveStream(String inpString){
		boolean retStream  = false;
		try{
							// Every save starts a new buffer, so earlier content is replaced, not
							// appended.
							sb  = new StringBuffer();
							sb.append(inpString);
							retStream  = true;
		}catch(Exception ex){
			System.out.println("Streram  Error : "+ex);
			retStream = false;
		} 
		return retStream;
	}
	
	public boolean saveStream(InputStream inpStr){
		boolean retStream  = false;
		try{
							int ch					   = 0;
							sb  = new StringBuffer();
							
							// Reads to the end of the stream one char at a time, decoded as UTF-8,
							// the encoding getSavedInputStream gives back.
							java.io.Reader reader = new java.io.InputStreamReader(inpStr, "UTF-8");
							while ((ch = reader.read()) != -1) {
								sb.append((char)ch);
							}
							retStream  = true;
		}catch(Exception ex){
			System.out.println("Streram  Error : "+ex);
			try{
					retStream  = false;
			}catch(Exception exx){}
		} 
		return retStream;
	}
	
}
