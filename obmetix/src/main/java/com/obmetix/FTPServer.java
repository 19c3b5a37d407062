/*
 * Runs a socket server that lets a remote client list, download and preview camera files, watch a
 * live preview image and trigger a snapshot. run() binds the port and loops accepting connections.
 * Each accept closes the previous client's streams through release(), stores the new socket's
 * streams in the shared input and output fields and starts a reader thread. The reader collects
 * incoming text until a "---PartEnd" marker; handleCommandXml parses that message and
 * handleRequest dispatches on its requesttype value. Each reply method starts its own thread that
 * writes a text header and then payload bytes to the shared output stream, and resetAll sets
 * terminate and closes the sockets, which ends both loops.
 */
package com.obmetix;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.obmetix.camxml.StreamGenerator;
import com.obmetix.camxml.TagHandler;
import com.obmetix.util.GraphicsUtil;
import com.obmetix.util.ImageUtility;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Only the most recent client's streams are kept, so an earlier client stops being served once
 * another one connects.
 */
public  class FTPServer extends Thread {
	
  private int port;
  
	/**
	 * output
	 */
	DataOutputStream output = null;

	/**
	 * input
	 */
	BufferedReader input = null;

	/**
	 * writer thread
	 */
	Thread writerThread = null;

	/**
	 * reader thread to run all the time
	 */
	Thread readerThread = null;

	/**
	 * terminate thread
	 */
	volatile boolean terminate = false;
	Context context;
	
	/**
	 * Realtime bitmap
	 */
	Bitmap liveImage = null;

	/**
	 * Held as fields so resetAll can close them from another thread, which unblocks a waiting
	 * accept().
	 */
	ServerSocket serversocket = null;
	Socket clientsocket = null;
	
	/**
	 * Basic contructor of our server class
	 */
	
  public FTPServer(Context context,int listen_port) {
	 
	  this.context=context;
    port=listen_port;
    // Starts run() at the end of construction, after context and port are assigned, so the server
    // listens as soon as it is built and run() reads a valid port.
    start();
  }
  public void setLiveFeed(Bitmap bmp){
	  
	  // Frames larger than 374 by 360 in either dimension are resized; for example 640x480 and
	  // 300x400 are both resized, while 374x360 is kept as is. The stored bitmap is what the next
	  // writeLiveImage call compresses.
	  final int LIVE_FEED_WIDTH=374;
	  final int LIVE_FEED_HEIGHT=360;
	  if(bmp.getWidth()>LIVE_FEED_WIDTH||bmp.getHeight()>LIVE_FEED_HEIGHT){
		  liveImage=GraphicsUtil.getResizedBitmap(bmp,LIVE_FEED_WIDTH,LIVE_FEED_HEIGHT);
	  }else{
		  liveImage=bmp;
	  }
	  
  }
  
  /**
   * Sends a header from Util.getSendingFile and then the raw file bytes on a new thread, so the
   * reader thread that called handleRequest keeps reading; errors are only logged.
   */
  public void writeFile(final String fileName){
	  
	  Thread t=new Thread(){
		  
		  public void run(){
			  
			  try{
				  
				  // the header goes first from this thread, so that no file bytes come before it
				  output.write(Util.getSendingFile(fileName).getBytes());
	        		// Throws IOException for a name that resolves outside the camera directory;
	        		// the header is already written at that point and the catch below only logs.
	        		File imageFile = resolveCameraFile(fileName);
	        		
	        				FileInputStream fileInputStream = new FileInputStream(imageFile);
	        				String len=imageFile.length()+"";
	        				
	        				
	        				traceServer2("file size "+len);
	        				
	        				int ct=-1;
	        			
	        				byte[] buffer=new byte[512];
	        				// Writes only the ct bytes each read returned, so a 1300-byte file
	        				// goes out as 512, 512 and 276 bytes.
	        				while((ct=fileInputStream.read(buffer,0,buffer.length))!=-1){
	        					
	        					output.write(buffer,0,ct);
	        				}
	        				fileInputStream.close();
	        				
	        				traceServer2("Done..");
	        				
        					output.flush();
        					  
				  
			  }catch(Throwable t){
				  
				  Util.trace("Issue Sending file 1 ="+t);
			  }
		  }
	  };
	  t.start();
  }
  /**
   * Sends a header from Util.getThumbnailFile, built from the name only, and then a scaled and
   * compressed copy of the image rather than the file on disk.
   */
  public void writeThumbnail(final String fileName){
	  
	  Thread t=new Thread(){
		  
		  public void run(){
			  
			  try{
				  
				  output.write(Util.getThumbnailFile(fileName).getBytes());
	        		File file = resolveCameraFile(fileName);
	        		  //Convert bitmap to byte array

	        		  Bitmap bitmap = ImageUtility.getBitmapFromLocalPath(file.getPath(), 25);
	        		  
	        				byte[] b = ImageUtility.compressBitmap(bitmap, 50);

	        				
	        				String len=b.length+"";
	        				
	        				
	        				traceServer2("file size "+len);
	        				
	        				
	        				
	        				
	        				output.write(b, 0, b.length);
	        				traceServer2("Done..");
	        				
        				
        					output.flush();
        					output.flush();
				  
			  }catch(Throwable t){
				  
				  Util.trace("Issue Sending thumb ="+t);
			  }
			  
		  }
	  };
	  t.start();
  }
  /**
   * Compresses the latest bitmap from setLiveFeed, sends a header built from the compressed
   * length, then the image bytes, then a plain-text trailer line. The header is flushed before the
   * image so it reaches the client first.
   */
  public void writeLiveImage(){
	  
	 
	  Thread t=new Thread(){
		  
		  public void run(){
			  
			  try{
				  
				  if(liveImage==null){
					  
					  Util.trace("Live Image is null.....");
				  }
	        		  //Convert bitmap to byte array
	        				byte[] b = ImageUtility.compressBitmap(liveImage, 50);

	        				String xmlToSend=Util.getLiveFeedFile(b.length);
	        				output.write(xmlToSend.getBytes());
	        				
	        				output.flush();
	        				
	        				
	        				String len=b.length+"";
	        				
	        				traceServer2("file size "+len);
	        				
	        				output.write(b, 0, b.length);
	        				traceServer2("Done..");
	        				
        				
        					output.flush();
        					
        					output.write("Live feed writing done success fully".getBytes());
        					output.flush();
				  
			  }catch(Throwable t){
				  
				  Util.trace("Issue Sending Live  ="+t);
			  }
		  }
	  };
	  t.start();
  }
  /**
   * Writes the XML from Util.getFileXml on a new thread; with no client connected output is null
   * and nothing is sent, and write errors are discarded.
   */
  public void sendFileListXml(){
	  
	  try{
		  
		  Thread t=new Thread(){
			  public void run(){
				  
				  try {
			  	 		if(output!=null){
			  	 			traceServer2("Sending..");
			  			    output.write(Util.getFileXml().getBytes());
			
			  			    output.flush();
			
			  	 		}
					} catch (IOException e) {
					}
			  	
		  }
		  };
		  
		  t.start();
	  }catch(Throwable t){
		  
		  
	  }
  }
  /**
   * Same pattern as sendFileListXml for an arbitrary string; getBytes() encodes it with the
   * platform default charset.
   */
  public void sendCommand(final String command){
	   
	  try{
		  Thread t=new Thread(){
			  public void run(){
				  
				  try {
			  	 		if(output!=null){
			  	 		traceServer2("Sending..");
			  			    output.write(command.getBytes());
			
			  			    output.flush();
			
			  	 		}
					} catch (IOException e) {
					}
			  	
		  }
		  };
		  
		  t.start();
	  }catch(Throwable t){
		  
		  
	  }
	  
  }

  /**
	 * start to read the
	 * incomming stuff
	 */
	public void startReader() {

		if (readerThread != null) {
			// drop the reference to the old one, which then stops at its next turn
			try {
				readerThread = null;
			} catch (Throwable t) {
			}
		}

		// new thread
		readerThread = new Thread() {

			public void run() {
				traceServer2("Reader Started...");
				StringBuffer xmlBuffer=new StringBuffer();
				// Exits when terminate is set or this thread is no longer the current reader; any
				// partial message left in xmlBuffer is dropped.
				while (!terminate && readerThread == this) {

					try {

						if (input != null) {

							char[] buffer = new char[512];
							int ch=input.read(buffer,0,buffer.length);
							// After end of stream this reader ends for good; reading resumes only
							// when run() accepts another connection and starts a new reader.
							if(ch==-1)
								break; // the client has closed the connection
							// Text accumulates across reads because one message may span several
							// reads and one read may carry several messages.
							xmlBuffer.append(new String(buffer,0,ch));
							// Handles every complete message in the buffer; for
							// "A---PartEndB---PartEndC" it dispatches "A---PartEnd", then
							// "B---PartEnd", and keeps "C" for the next read.
							while(xmlBuffer.toString().indexOf("---PartEnd")!=-1){
								
								//message arrived
								traceServer2("i got something....");
								
								// end includes the 10-character marker, so the marker travels with
								// its message and handleCommandXml strips it.
								int end=xmlBuffer.indexOf("---PartEnd")+"---PartEnd".length();
								handleCommandXml(xmlBuffer.substring(0,end));
								
								
								// what follows is the start of the next message
								xmlBuffer.delete(0,end);
								
								
							}
							

						} else {
							
							// no client yet, wait a little
							
							try{
								
								// Polls every 100 ms until run() assigns input for a connection.
								sleep(100);
								Thread.yield();
							}catch(Exception e){
								
								
							}

						}

					} catch (Throwable t) {

						// Any read or dispatch failure is printed and followed by a 100 ms pause
						// so a broken stream does not spin the loop at full speed.
						System.out.print("X" + t);

						

						try{
							
							sleep(100);
							Thread.yield();
						}catch(Exception e){
							
							
						}

					}
				}
			}
		}; // end of inner thread

		readerThread.start();
		
	}
	/**
	 * Handles the xml 
	 * what you recived from client end
	 * @param xml
	 */
	
	public void handleCommandXml(String xml){
		
		// Removes the part markers, feeds the remaining text through StreamGenerator into a
		// TagHandler and dispatches on the first requesttype value; any failure, including a
		// missing element, is only traced.
		try{
			
			
			// replaceAll treats its first argument as a regular expression; the markers hold only
			// hyphens and letters, so they match literally.
			String xmlText=xml.trim().replaceAll("---PartStart", "");
			xmlText=xmlText.trim().replaceAll("---PartEnd", "");
			
			traceServer2(xmlText);
			
			StreamGenerator stream=new StreamGenerator();
			
			xmlText=xmlText.trim();
			stream.saveStream(xmlText);
			TagHandler parser=new TagHandler(stream.getSavedInputStream());
			
			String[] requestType=parser.getElement("requesttype");
			
			handleRequest(requestType[0],parser);
			
			
			
		}catch(Throwable t){
			
			traceServer2("issue "+t);
			
		}
		
	}
	
	/**
	 * Dispatches a client request by its type
	 * @param request_type
	 * @param parser
	 */
	private void handleRequest(String request_type,TagHandler parser){
		
		// Matching ignores case and an unknown type does nothing; the checks are separate ifs, but
		// the type strings differ so at most one branch runs.
		if(request_type.equalsIgnoreCase("GET_FILES")){
			
			traceServer2("Got Request...");
			sendFileListXml();
		}
		if(request_type.equalsIgnoreCase("DOWNLOAD_FILE")){
			
			String[] fileName=parser.getElement("download");
			for(int i=0;i<fileName.length;i++){
				
				traceServer2("Download : "+fileName[i]);
				
			}
			
			
		    // Only the first download element is sent; the rest are only traced.
		    writeFile(fileName[0]);
		}
		if(request_type.equalsIgnoreCase("START_LIVE_CAMERA")){
			traceServer2("Start Live Camera");
			
			
			writeLiveImage();
		}
		if(request_type.equalsIgnoreCase("SNAP_SHOT")){
			
			
			traceServer2("Take snap shot");
			// as the shutter button does, on the UI thread
			CameraActivity.instance.runOnUiThread(new Runnable(){
				public void run(){
					CameraActivity.instance.takePicture();
				}
			});
		}
		if(request_type.equalsIgnoreCase("THUMBNAIL")){
			
			String[] fileName=parser.getElement("thumbname");
			traceServer2("Sending thumbnail for "+fileName[0]);
			
			writeThumbnail(fileName[0]);
		}
		
		
	}
  /**
   * Appends fileName to Util.cameraDirectory as a string and accepts the result only if its
   * canonical path lies under the canonical base plus a separator; a "../" name resolving above
   * the directory throws, and a name resolving to the base itself is rejected too.
   */
  private File resolveCameraFile(String fileName) throws IOException {
	  File base = new File(Environment.getExternalStorageDirectory(), Util.cameraDirectory).getCanonicalFile();
	  File file = new File(Environment.getExternalStorageDirectory(), Util.cameraDirectory+fileName);
	  if (!file.getCanonicalPath().startsWith(base.getPath() + File.separator)) {
		  throw new IOException("File is outside the camera directory: " + fileName);
	  }
	  return file;
  }
  /**
   * SERVER-1 marks traces from the accept loop; SERVER-2 marks those from the reader and reply
   * threads.
   */
  private void traceServer1(String message) {
	  Util.trace("SERVER-1 ." + message);
  }
  private void traceServer2(String message) {
	  Util.trace("SERVER-2 ." + message);
}


  public void run() {
    try {
      // If the port cannot be bound, the error is traced and the thread ends without setting
      // isServerStarted.
      serversocket = new ServerSocket(port);
      
    } catch (Exception e) {
      traceServer1("\nFatal Error:" + e.getMessage());
      return;
    }
    
    traceServer1("OK!\n");
    	Util.isServerStarted=true;
    while (!terminate) {
      traceServer1("\nReady, Waiting for requests...\n");
      
      try {
    	 
    	  // Blocks until a client connects or resetAll closes serversocket, which throws here and
    	  // lets the loop see terminate.
    	  clientsocket = serversocket.accept();
    	  
    	  clientsocket.setKeepAlive(true);
    	  // Linger is enabled so closing the socket waits for unsent data, up to the given
    	  // timeout.
    	  clientsocket.setSoLinger(true, 30000);
    	 
    	  // Closes the previous connection's streams before the new ones replace them; it also
    	  // clears isServerStarted, which is set again once the handler has started.
    	  release();
    	  
    	  InetAddress client = clientsocket.getInetAddress();
    	  traceServer1(client.getHostName() + " connected to server.\n");
    	  
          input = new BufferedReader(new InputStreamReader(clientsocket.getInputStream()));
          output = new DataOutputStream(clientsocket.getOutputStream());
          
          // http_handler only starts the reader and returns, so after a one-second pause the loop
          // goes back to accept the next connection while the reader runs.
          http_handler();
          sleep(1000);
          Util.isServerStarted=true;
      } catch (Exception e) {
    	  
    	  // Any error during accept or setup clears isServerStarted; the loop then continues
    	  // unless terminate is set.
    	  Util.isServerStarted=false;
    	  
        traceServer1("\nError:" + e.getMessage());
      }
    }
  }
  /**
   * Each close and clear sits in its own try so a null field or a failing close does not skip the
   * remaining steps.
   */
  public void release(){
  	
  	try{
  		
  		
  		input.close();
  	}catch(Throwable t){
  		
  		
  	}
  	try{
  		
  		output.close();
  	}catch(Throwable t){
  		
  		
  	}
  	try{
  		
  		
  		input=null;
  		
  	}catch(Throwable t){
  		
  		
  	}
  	try{
  		
  		output=null;
  	}catch(Throwable t){
  		
  		
  	}
  	Util.isServerStarted=false;
  }
  private void http_handler() {
	  this.startReader();
	  
  }
  
  public void resetAll(){
	  
	  // Set first so that when the closes below make accept() or read() throw, both loops see it
	  // and stop instead of waiting again.
	  terminate=true;
	  
	  
	  try{
		  serversocket.close();
		  serversocket=null;
	  }catch(Throwable t){
		  
		  
		  
	  }
	  
	  try{
		  
		  clientsocket.close();
		  clientsocket=null;
		  
		  
	  }catch(Throwable t){
		  
		  
	  }
try{
		  
		  input.close();
		  input=null;
		  
		  
	  }catch(Throwable t){
		  
		  
	  }
try{
	  
	  output.close();
	  output=null;
	  
	  
}catch(Throwable t){
	  
	  
}
 
  try{
	  
	  readerThread=null;
	
  }catch(Throwable t){
	  
	  
  }
  Util.isServerStarted=false;
  }
}
