/*
 * Builds an undecorated, fixed-size Swing window for a networked camera: a host field, a column of
 * action buttons, a scrollable grid of file check boxes, and a hidden live-footage tile that
 * trades places with that grid. Every click lands in actionPerformed, which drives cameraServer
 * and relabels buttons whose text doubles as their state. Connecting enables the file and camera
 * buttons and starts a status-icon blinker that runs while the link is up. Thumbnail and file
 * downloads run on their own threads, sending one request at a time and polling cameraServer's
 * shared thumb status before moving on.
 */
package com.camera;

import com.net.NetworkHandler;
import com.net.xml.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * The panel is its own listener for every button, so actionPerformed tells clicks apart by
 * comparing the event source with each button field.
 */
public class FtpDesign extends JPanel implements ActionListener{

	/**
	 * Panel size in pixels; the constructor, main and update all read these, so changing one moves
	 * the window, the frame and the painted background together.
	 */
	public int width = 546;
	public int height = 468;

	public int topDeflaction = 0;// vertical offset of the drawn content

	private CTextField ipAddress;
	private JButton connectBtn;
	private JButton selectAllBtn;
	private JButton getFilesBtn;
	private JButton downloadSelectedBtn;
	private JButton liveBtn;
	private JButton snapShotBtn;
	private JButton exitBtn;
	private JButton aboutUsBtn;

	private JScrollPane scrollPane;
	private JPanel panel;
	private Image statusIcon;

	private boolean blink = false;

	private BufferedImage background = null;
	private Image bImg = null;

	private Image top_bar = null;

	private BufferedImage close_btn = null;

	private BufferedImage min_btn = null;

	private Image no_preview = null;
	private Image chk = null;

	private BufferedImage close_btn_inv = null;

	private BufferedImage min_btn_inv = null;

	private Vector gallery = new Vector();


	FtpDesign base;

	LiveCamera liveFootage = null;
	protected NetworkHandler cameraServer = null;

	/**
	 * The invert flags choose which close or minimize glyph update draws; the prev copies hold the
	 * last value set so repeated mouse events with no change cause no repaint.
	 */
	boolean minInvert = false;
	boolean closeInvert = false;

	boolean prevMin = false;
	boolean prevclose = false;

	/**
	 * Repaints only the 28-pixel title strip, and only when the value differs from the previous
	 * call.
	 */
	public void setMinInvert(boolean b){
		if(b!=prevMin){
			minInvert = b;
			this.repaint(0, 0, width,28);
			prevMin = b;
		}
	}

	public void setCloseInvert(boolean b){
		if(b!=prevclose){
			closeInvert = b;
			this.repaint(0, 0, width,28);
			prevclose = b;
		}
	}

	/**
	 * The layout is null, so every child is placed with absolute bounds; on a 1920x1080 screen,
	 * 960-273 and 540-234 put the panel at x 687, y 306.
	 */
	public FtpDesign(){
		setSize(width, height);
		setLayout(null);

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

		this.setBounds((int)(d.getWidth()/2-width/2), (int)(d.getHeight()/2-(height+topDeflaction)/2),width, height+topDeflaction);


		cameraServer = new NetworkHandler(this);
		liveFootage = new LiveCamera(this);

		// bY is the top of the current row; each button adds bInc, so the eight 35-pixel buttons
		// sit at y 36, 86 and so on up to 386, with 15 pixels between them.
		int bY=36+topDeflaction;

		// A missing status icon is ignored here and statusIcon stays null.
		try {
			statusIcon = ImageIO.read(getClass().getResource("status_icon.png"));
		} catch (IOException ex) {

		}

		ipAddress= new CTextField(new JTextField(),"Enter Host Address");
		

		ipAddress.setText("Enter Host Address");

		ipAddress.setBounds(65, bY, 324, 25);
		Font f = ipAddress.getFont();
		f = f.deriveFont(Font.BOLD);
		ipAddress.setFont(f);
		ipAddress.setBackground(Color.BLACK);
		ipAddress.setForeground(Color.LIGHT_GRAY);
		ipAddress.setCaretColor(Color.ORANGE);
		ipAddress.setSelectedTextColor(Color.BLACK);
		int bHeight = 35;
		int bInc = 50;
		


		connectBtn = new CButton();
		connectBtn.setLabel("Connect");
		connectBtn.setBounds(398, bY, 140, bHeight);
		connectBtn.addActionListener(this);
		
		bY+=bInc;
		
		selectAllBtn = new CButton();
		selectAllBtn.setLabel("Select All");
		selectAllBtn.setBounds(398, bY, 140, bHeight);
		selectAllBtn.addActionListener(this);
		
		bY+=bInc;
		
		getFilesBtn = new CButton();
		getFilesBtn.setLabel("Get Files");
		getFilesBtn.setBounds(398, bY, 140, bHeight);
		getFilesBtn.addActionListener(this);
		
		bY+=bInc;
		
		downloadSelectedBtn = new CButton();
		downloadSelectedBtn.setLabel("Download Selected");
		downloadSelectedBtn.setBounds(398, bY, 140, bHeight);
		downloadSelectedBtn.addActionListener(this);
		
		bY+=bInc;
		
		liveBtn = new CButton();
		liveBtn.setLabel("Start Live Camera");
		liveBtn.setBounds(398, bY, 140, bHeight);
		liveBtn.addActionListener(this);
		
		bY+=bInc;
		
		snapShotBtn = new CButton();
		snapShotBtn.setLabel("Take SnapShot");
		snapShotBtn.setBounds(398, bY, 140, bHeight);
		snapShotBtn.addActionListener(this);
		
		bY+=bInc;
		
		aboutUsBtn = new CButton();
		aboutUsBtn.setLabel("About Us");
		aboutUsBtn.setBounds(398, bY, 140, bHeight);
		aboutUsBtn.addActionListener(this);
		
		bY+=bInc;
		
		exitBtn = new CButton();
		exitBtn.setLabel("Exit");
		exitBtn.setBounds(398, bY, 140, bHeight);
		exitBtn.addActionListener(this);
		
		//Live Camera Window
		initFootage();		
		// The footage tile covers nearly the same area as the scroll pane; the live button shows
		// one and hides the other.
		footage.setBounds(16, 89, 374, 360);
		footage.setVisible(false);

		scrollPane = new JScrollPane();

		Border eborder = BorderFactory.createEmptyBorder();
		scrollPane.setBorder(eborder);
		scrollPane.setBounds(31, 104, 357, 343);

		panel = new JPanel();
		
		scrollPane.setViewportView(panel);
		// GridLayout keeps three rows and makes ceil(n/3) columns, so seven files give three
		// columns, with gaps of 69 pixels across and 45 down.
		panel.setLayout(new GridLayout(3, 1,69, 45));
		panel.setBackground(Color.BLACK);


		add(ipAddress);
		add(connectBtn);
		add(selectAllBtn);
		add(getFilesBtn);
		add(downloadSelectedBtn);
		add(liveBtn);
		add(snapShotBtn);
		add(exitBtn);
		add(aboutUsBtn);
		add(footage);
		add(scrollPane);


		// Runs after the children are added; update skips each framing image that is still null.
		initImages();
		base = this;
		MoveMouseListener mml = new MoveMouseListener(this);
		addMouseListener(mml);
		addMouseMotionListener(mml);

		// Leaves only the host field, Connect, About Us and Exit usable until a connection
		// succeeds.
		firstStart();
	}


	private void firstStart(){
		selectAllBtn.setEnabled(false);
		getFilesBtn.setEnabled(false);
		downloadSelectedBtn.setEnabled(false);
		liveBtn.setEnabled(false);
		snapShotBtn.setEnabled(false);
	}

	private void enableAll(){
		selectAllBtn.setEnabled(true);
		getFilesBtn.setEnabled(true);
		downloadSelectedBtn.setEnabled(true);
		liveBtn.setEnabled(true);
		snapShotBtn.setEnabled(true);
	}

	/**
	 * Live mode keeps liveBtn and snapShotBtn enabled, so the live view can still be stopped and
	 * snapshots taken.
	 */
	private void liveCameraStarted(){
		selectAllBtn.setEnabled(false);
		getFilesBtn.setEnabled(false);
		downloadSelectedBtn.setEnabled(false);
	}

	private void liveCameraEnded(){
		selectAllBtn.setEnabled(true);
		getFilesBtn.setEnabled(true);
		downloadSelectedBtn.setEnabled(true);
	}

	/**
	 * Paints through update without calling the superclass, so children are drawn only by the
	 * repaint requests update queues.
	 */
	public void paint(Graphics g){
		update(g);
	}

	/**
	 * The blinker thread calls this once a second, and update draws the status icon only while the
	 * flag is true.
	 */
	public void blink(){
		blink = !blink;
	}

	/**
	 * Draws back to front: window image, background, title bar, close glyph at x 513, then
	 * minimize glyph just left of it (a 24-pixel glyph lands at 487), then the status icon on
	 * blink ticks. It then queues a repaint of every child.
	 */
	public void update(Graphics g){
		if(bImg!=null)
			g.drawImage(bImg, 0, 0, bImg.getWidth(null), bImg.getHeight(null), null);
		if(background!=null)
			g.drawImage(background, 0, topDeflaction, width, height, null);
		if(top_bar!=null)
			g.drawImage(top_bar, 0, topDeflaction, width, top_bar.getHeight(null), null);
		//close button img
		if(close_btn!=null)
		{
			if(closeInvert){
				g.drawImage(close_btn_inv, 513, 5, close_btn.getWidth(null), close_btn.getHeight(null), null);
			}else
				g.drawImage(close_btn, 513, 5, close_btn.getWidth(null), close_btn.getHeight(null), null);
		}

		//min button img
		if(min_btn!=null)
		{
			if(minInvert){
				g.drawImage(min_btn_inv, 513-min_btn.getWidth(null)-2, 5, min_btn.getWidth(null),min_btn.getHeight(null), null);
			}else
				g.drawImage(min_btn, 513-min_btn.getWidth(null)-2, 5, min_btn.getWidth(null),min_btn.getHeight(null), null);
		}

		if(blink)
			g.drawImage(statusIcon, 15, 34, statusIcon.getWidth(null), statusIcon.getHeight(null), null);

		connectBtn.repaint();
		ipAddress.repaint();
		connectBtn.repaint();
		selectAllBtn.repaint();
		getFilesBtn.repaint();
		downloadSelectedBtn.repaint();
		liveBtn.repaint();
		snapShotBtn.repaint();
		exitBtn.repaint();
		aboutUsBtn.repaint();
		footage.repaint();
		scrollPane.repaint();

		int i = 0;

		// Errors from the file check boxes are swallowed so that a bad entry cannot stop the
		// paint.
		try {
			for (i = 0; i < choice.length; i++) {
				choice[i].repaint();
			}
		} catch (Throwable t) {
		}

	}

	/**
	 * Starts empty rather than null, so loops over it do nothing before the first file list
	 * arrives.
	 */
	JCheckBox choice[] = new JCheckBox[0];

	/**
	 * Replaces the grid with one check box per name, each holding a placeholder preview and the
	 * name as icon text; the download threads send that text back to the server. When
	 * refreshAllThumbs is set, thumbnails are fetched afterwards. A null array or an unreadable
	 * resource ends the rebuild in the catch, which prints the error.
	 */
	public void setFileNames(String fileName[]){

		try{
			panel.removeAll();
			gallery.removeAllElements();
			gx = oldGx;
			int len = fileName.length;

			choice  = new JCheckBox[len];

			for(int i=0;i<len;i++){
				String name = fileName[i];
				System.out.println("File Received = "+name);
				
				CheckBoxIcon icon = new CheckBoxIcon();
				icon.setShowTitle(false);
				icon.setBackgroundImage(ImageIO.read(getClass().getResource("no_preview.png")));
				icon.setText(fileName[i]);
				choice[i] = new JCheckBox(icon);
				choice[i].setBackground(Color.BLACK);
				panel.add(choice[i]);

			}		

			scrollPane.validate();
			panel.validate();

			System.out.println("Its done./....");
			if(refreshAllThumbs)downloadAllThumbs();

		}catch(Throwable t){
			System.out.println("Issue here : "+t);
		}
	}

	int gx = 35, oldGx=35;
	public int gy = 105+topDeflaction, oldGy=105+topDeflaction;

	int endX = 388;

	int vGap = 30;
	int hGap = 60;

	/**
	 * The inverted glyphs are read as separate copies and then inverted, so normal and inverted
	 * images stay independent; the first failed read stops the rest, leaving later fields null.
	 */
	private void initImages(){
		try{
			background = ImageIO.read(getClass().getResource("background.png"));
			top_bar  = ImageIO.read(getClass().getResource("top_bar.png"));
			close_btn = ImageIO.read(getClass().getResource("close_btn.png"));
			min_btn = ImageIO.read(getClass().getResource("min_btn.png"));
			no_preview = ImageIO.read(getClass().getResource("no_preview.png"));
			close_btn_inv = ImageIO.read(getClass().getResource("close_btn.png"));
			min_btn_inv = ImageIO.read(getClass().getResource("min_btn.png"));

			close_btn_inv = negative(close_btn_inv);
			min_btn_inv = negative(min_btn_inv);
		}catch(Exception ex){
			System.out.println("Error img"+ex);
		}
	}

	JCheckBox footage = null;
	/**
	 * Builds the large live tile with the placeholder image and a caption; setFootage later swaps
	 * its picture.
	 */
	private void initFootage(){
		try{
			CheckBoxIcon icon = new CheckBoxIcon();
			icon.setBackgroundImage(ImageIO.read(getClass().getResource("no_preview.png")));
			icon.setText("Live Footage");
			footage = new JCheckBox(icon);
			footage.setBackground(Color.BLACK);
	          
			}catch(Throwable t){
				
			}
	}
	
	/**
	 * The panel is built first so its size can set the frame's size and centred bounds; the frame
	 * is undecorated, so its title bar and buttons exist only as the panel's own drawing.
	 */
	public static void main(String[] args) {
		FtpDesign s = new FtpDesign();
		parentFrame = new JFrame("Cool Camera");
		try {
			BufferedImage image = ImageIO.read(FtpDesign.class.getResource("icon.png"));
			parentFrame.setIconImage(image);
		} catch (IOException e) {
			e.printStackTrace();
		}
		parentFrame.setSize(s.width, s.height+s.topDeflaction);
		
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		
		parentFrame.setBounds((int)(d.getWidth()/2-s.width/2), (int)(d.getHeight()/2-(s.height+s.topDeflaction)/2),s.width, s.height+s.topDeflaction);
		
		parentFrame.setUndecorated(true);
		parentFrame.setResizable(false);
		parentFrame.add(s);
		parentFrame.show();
	}

	/**
	 * Disconnects before exiting so the server link is closed first.
	 */
	public void exitMe(){
		cameraServer.disconnect();
		System.exit(0);
	}

	/**
	 * The branches are not chained with else, but a click has one source, so at most one of them
	 * runs.
	 */
	public void actionPerformed(ActionEvent e){

		if(e.getSource()==exitBtn){
			exitMe();
		}

		if(e.getSource()==connectBtn){

			// The label holds the connection state; a false result from StartServer changes
			// nothing and leaves the buttons disabled.
			if(connectBtn.getText().equalsIgnoreCase("Connect")){

				if(cameraServer.StartServer(ipAddress.getText())){
					System.out.println("Connected...Yahooo....");
					connectBtn.setText("Disconnect");
					cameraServer.ReaderThread();
					startBlinking();
					enableAll();	
				}
			}
			else if(connectBtn.getText().equalsIgnoreCase("Disconnect")){

				cameraServer.disconnect();
				connectBtn.setText("Connect");
				// Turns the live view off through its own branch, which restores the grid and
				// stops liveFootage, before firstStart disables the buttons.
				if(liveBtn.getText().equalsIgnoreCase("Stop Live Camera"))
					liveBtn.doClick(0);
				firstStart();
			}
		}

		if(e.getSource()==selectAllBtn){
			if(choice!=null){
				if(selectAllBtn.getText().equalsIgnoreCase("Select All")){
					setAllChoice(true);
					selectAllBtn.setText("DeSelect All");
				}else if(selectAllBtn.getText().equalsIgnoreCase("DeSelect All")){
					setAllChoice(false);
					selectAllBtn.setText("Select All");			
				}
			}
		}

		if(e.getSource()==getFilesBtn){
			try{
				// Makes the next setFileNames start downloading thumbnails; set before the
				// request, as the reply may come at once.
				refreshAllThumbs = true;
				cameraServer.sendCommand(Util.getFileXml());
			}catch(Throwable t){

			}
		}

		if(e.getSource()==downloadSelectedBtn){
			try{				
				downloadSelected();				
			}catch(Throwable t){

			}
		}

		// Which view is shown follows the button text, so the text and the visible view change
		// together in each branch.
		if(e.getSource()==liveBtn){
			if(liveBtn.getText().equalsIgnoreCase("Start Live Camera")){

				scrollPane.setVisible(false);
				footage.setVisible(true);

				liveBtn.setText("Stop Live Camera");
				liveFootage.startCamera();
				liveCameraStarted();
			}
			else{
				scrollPane.setVisible(true);
				footage.setVisible(false);

				liveBtn.setText("Start Live Camera");
				liveFootage.stopCamera();
				liveCameraEnded();
			}
		}

		if(e.getSource()==snapShotBtn){
			cameraServer.sendCommand(Util.getSnapShotXml());
		}

		if(e.getSource()==aboutUsBtn){
			String msg ="Camera-XL\nBuild Ver. 1.0.0\nReleased On 22-Feb-2012\n" +
					"Credits Sam Doe\nSupport support@camera.example";
			JOptionPane.showMessageDialog(this, msg, "About Us", JOptionPane.INFORMATION_MESSAGE);
		}

	}
	/**
	 * Errors are swallowed, so a box that fails stops the loop and the boxes after it keep their
	 * state.
	 */
	private void setAllChoice(boolean selectAll){
		try{
			if(choice!=null){
				for(int i=0;i<choice.length;i++){
					choice[i].setSelected(selectAll);
				}
			}
		}catch(Throwable t){

		}
	}

	Thread blinker = null;

	/**
	 * Loops while cameraServer reports a connection, toggling blink each second, passing the same
	 * value to ipAddress and repainting only the icon area. Once the link drops it clears blink
	 * and repaints, so the icon is left hidden.
	 */
	public void startBlinking(){
		blinker =  new Thread(){

			public void run(){
				try{
					while(cameraServer.isConnected()){
						try{
							blink();
							ipAddress.blink(blink);
							FtpDesign.this.repaint(15,34,statusIcon.getWidth(null),statusIcon.getHeight(null));

							sleep(1000);
						}catch(Exception ex){
							System.out.println("Exp : "+ex);
						}
					}

					blink = false;
					FtpDesign.this.repaint(15,34, statusIcon.getWidth(null),statusIcon.getHeight(null));

				} catch (Throwable rt) {
				}
			};
		};


		blinker.start();

	}
	Thread imageThread = null;
	/**
	 * Walks the boxes in order on a new thread and sends one download request per selected file,
	 * waiting for its outcome before the next, so the single shared status always answers the
	 * latest request.
	 */
	private void downloadSelected(){

		try{
			if(imageThread!=null)	imageThread = null;
		}catch(Throwable t){

		}

		imageThread = new Thread(){
			public void run(){
				try{

					for(int i=0;i<choice.length;i++){

						if(choice[i].isSelected()){
							String fileName =((CheckBoxIcon)choice[i].getIcon()).getText();
							if (fileName != null) {
								cameraServer.setThumbStatus(cameraServer.NONE);
								cameraServer.sendCommand(Util.getDownloadFileXML(fileName));
							}
							// poll until the server reports the transfer as finished
							while (true){
								// The status is reset to NONE before each request so a SUCCESS
								// left from the previous file is not taken for this one. The loop
								// exits once the status reads SUCCESS or FAILED.
								if (cameraServer.getThumbStatus() == cameraServer.SUCCESS || cameraServer.getThumbStatus() == cameraServer.FAILED) {
									if (cameraServer.getThumbStatus() == cameraServer.SUCCESS) {
										System.out.println("image # " + i+ " saved");
									} else if (cameraServer.getThumbStatus() == cameraServer.FAILED) {
										System.out.println("image # " + i+ " failed.");
									}
									break;
								}
								Thread.yield();
								// Polls every 100 ms; an InterruptedException from sleep reaches
								// the outer catch and ends the whole pass.
								sleep(100);
							}
						}
					}
				}catch(Throwable r){
					
				}
				
			};
		};
		
		
		imageThread.start();
	}

	Thread thumbThread = null;
	boolean refreshAllThumbs = false;

	/**
	 * Called from setFileNames; for each box it requests a thumbnail and waits, and on SUCCESS
	 * loads a local file named thumb followed by the name, so IMG1.jpg is read from thumbIMG1.jpg
	 * in the working directory. refreshAllThumbs is cleared when the pass ends or fails, so only
	 * the list reply after a Get Files click starts another pass.
	 */
	private void downloadAllThumbs(){
		try{
			// the previous run ends at its next wait, so that it fills no icon of this list
			if(thumbThread!=null)	thumbThread.interrupt();
		}catch(Throwable t){

		}
		thumbThread = new Thread(){
			public void run(){
				try{
					for(int i=0;i<choice.length;i++){
						String fileName =((CheckBoxIcon)choice[i].getIcon()).getText();
						if (fileName != null) {
							cameraServer.setThumbStatus(cameraServer.NONE);
							cameraServer.sendCommand(Util.getThumbnailXML(fileName));
						}
						// poll until the server reports the thumbnail as finished
						while(true){
							// Same reset-and-poll scheme as downloadSelected; the loop exits
							// once the status reads SUCCESS or FAILED.
							if (cameraServer.getThumbStatus() == cameraServer.SUCCESS || cameraServer.getThumbStatus() == cameraServer.FAILED) {
								if (cameraServer.getThumbStatus() == cameraServer.SUCCESS) {
									System.out.println("image # " + i+ " saved");
									changeIconFor(i, "thumb"+fileName);
								}
								else if (cameraServer.getThumbStatus() == cameraServer.FAILED) {
									System.out.println("image # " + i+ " failed.");
								}
								break;
							}
							Thread.yield();
							sleep(100);
						}
					}
					refreshAllThumbs = false;
					
				}catch(Throwable r){
					refreshAllThumbs = false;
				}
				
			};
		};
		
		
		thumbThread.start();
	}


	/**
	 * Scales the saved file to 56x58 and puts it into the box's existing icon, then calls setIcon
	 * so the box shows it; if the read or scaling fails, the error is printed and the placeholder
	 * stays.
	 */
	public void changeIconFor(int index, String fileName){
		try{
			BufferedImage originalImage = ImageIO.read(new File(fileName));
			BufferedImage resizeImageJpg = resizeImage(originalImage,56,58);
			CheckBoxIcon icon = (CheckBoxIcon)choice[index].getIcon();
			icon.setBackgroundImage(resizeImageJpg);
			choice[index].setIcon(icon);
		}catch(Throwable t){
			System.out.println("issue : "+t);
		}
		
	}

	/**
	 * Same path as changeIconFor, scaled to 372x359 to fit inside the 374x360 footage tile.
	 */
	public void setFootage(String fileName){
		
		try{
			BufferedImage originalImage = ImageIO.read(new File(fileName));
			BufferedImage resizeImageJpg = resizeImage(originalImage,374-2, 360-1);
			CheckBoxIcon icon = (CheckBoxIcon)footage.getIcon();
			icon.setBackgroundImage(resizeImageJpg);
			footage.setIcon(icon);
		}catch(Throwable t){
			System.out.println("issue : "+t);
		}
	}
	
	private BufferedImage resizeImage(BufferedImage originalImage, int width, int height){
		// Type 0 is TYPE_CUSTOM, which the BufferedImage constructor rejects, so ARGB is used
		// instead.
		int type = originalImage.getType() == 0? BufferedImage.TYPE_INT_ARGB : originalImage.getType();
		BufferedImage resizedImage = new BufferedImage(width, height, type);
		Graphics2D g = resizedImage.createGraphics();
		// The yellow fill shows only where the source is transparent, because drawImage stretches
		// the source over the whole area.
		g.setColor(Color.YELLOW);
		g.fillRect(0, 0, width, height);
		g.drawImage(originalImage, 0, 0, width, height, null);
		g.dispose();
		return resizedImage;
	}

	/**
	 * Each channel c becomes 255 - c, so (200, 30, 0) turns into (55, 225, 255); the
	 * three-argument Color gives every output pixel alpha 255.
	 */
	public BufferedImage negative(BufferedImage img) {

		BufferedImage nImg = new BufferedImage(img.getWidth(),
				img.getHeight(), BufferedImage.TYPE_INT_ARGB);

		for (int x = 0; x < img.getWidth(); x++) {

			for (int y = 0; y < img.getHeight(); y++) {

				int RGBA = img.getRGB(x, y);

				Color col = new Color(RGBA, true);

				col = new Color(Math.abs(col.getRed() - 255), Math.abs(col.getGreen() - 255), Math.abs(col.getBlue() - 255));

				nImg.setRGB(x, y, col.getRGB());

			}

		}
		return nImg;
	}

	/**
	 * Set only in main, so minimize works only when the panel was started through main.
	 */
	private static JFrame parentFrame;

	public void minimize(){
		parentFrame.setState(JFrame.ICONIFIED);
	}
}
