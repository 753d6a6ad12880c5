/*
 * Starts a Swing trading client from main or as an applet: input arguments fill the configuration
 * fields, and launch prints them and passes them to a trade session inside a new desktop frame.
 * main accepts three input forms: key=value entries after "--args2", a ";;"-joined positional list
 * after "--args", or plain positional arguments. Both parsers resolve the user type through
 * applyType and end by calling launch. In launch every session setter runs before initialize, the
 * menu bar is installed after it, and postLaunch runs on a background thread after a short delay.
 */
import hk.com.realink.login.LoginVersion;

import zennevio.bss.UI;
import zennevio.bss.strade.TradeSession;
import zennevio.bss.strade.TradeSessionSsl;
import zennevio.bss.tools.ServiceTypeControl;
import zennevio.bss.tools.UserType;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * Implements WindowListener only to react when the frame holding the applet is activated; the
 * other window callbacks are empty.
 */
public class BSS extends JApplet implements WindowListener
{ 
   // start variables
   private TradeSession session = null;
   private JDesktopPane desktop = null;
   private JFrame frame = null;
   private Frame parentFrame = null;

   private UI ui = new UI();

   // initial argument variables set to default setting
   private int type       = 2;
   /**
    * secQuote and secTrade start enabled and are changed only by applyType or the tradeSystem
    * rules in readArgs2; launch passes them to the session through setServices as its last step.
    */
   private boolean secQuote = true;
   private boolean secTrade = true;
   private int timeout    = 5;
   private int lotLimit   = 3000;
   private int spreadSize = 24;
   private int ttLimit    = 5000;
   private String base     = "www.iex.hk";
   private String title1   = "Realink";
   private String title2   = "www.iex.hk";
   private String ipAddr   = "stock.iex.hk";
   private int port       = 9443;
   private boolean menubarLog = false;
   private String ipDB = "";
   private String ipTRX = "";
   private String ipNEWS = "";
   /**
    * Starts false; readArgs can only set it true, while readArgs2 sets it from an exact "Y" value.
    */
   private boolean synDB; 
   private boolean futureQuote = false;
   private int tradeSystem = 0;
   private String ipOMNI   = "";
   private String ipNEWSFR = "";
   private boolean ssl = true; // default ssl = true

   /**
    * Set true only on the readArgs2 path, and launch copies it into session.started; the
    * positional path leaves it false.
    */
   private boolean started = false;
   // /////////////////////////////////////////////////////////////////////////////////////////////////////

   private void applyType(String type){
	  // A null type leaves the type and the service flags at their defaults, and so does any name
	  // not matched below.
	  if(type==null) 
		  return;
	  // Matching ignores case, so "ae" also sets type 3; the last three names leave type unchanged
	  // and only clear service flags, e.g. "futuresonly" clears both secTrade and secQuote.
	  if(type.compareToIgnoreCase("AE") == 0)
		  this.type = 3;
	  else if(type.compareToIgnoreCase("CS") == 0)
		  this.type = 7;
	  else if(type.compareToIgnoreCase("MANAGER") == 0)
		  this.type = 4;
	  else if(type.compareToIgnoreCase("tradeonly") == 0)
		  this.secQuote=false;
	  else if(type.compareToIgnoreCase("quoteonly") == 0)
		  this.secTrade=false;
	  else if(type.compareToIgnoreCase("futuresonly") == 0){
		  this.secTrade=false;
		  this.secQuote=false;
	  }
  }

  private void launch() { 
      System.out.println(
         "type       = "+type        +"\n"+
         "ipAddr     = "+ipAddr      +"\n"+
         "menubarLog = "+menubarLog  +"\n"+
         "port       = "+port        +"\n"+
         "title1     = "+title1      +"\n"+
         "title2     = "+title2      +"\n"+
         "base       = "+base        +"\n"+
         "spreadSize = "+spreadSize  +"\n"+
         "ttLimit    = "+ttLimit     +"\n"+
         "lotLimit   = "+lotLimit    +"\n"+
         "timeout    = "+timeout     +"\n"+
         "ipDB       = "+ipDB        +"\n"+
         "ipTRX      = "+ipTRX       +"\n"+
         "ipNEWS     = "+ipNEWS      +"\n"+
         "ipOMNI     = "+ipOMNI      +"\n"+
         "ipNEWSFR   = "+ipNEWSFR    +"\n"+
         "futureQuote= "+futureQuote +"\n"+
         "secQuote   = "+secQuote    +"\n"+
         "tradeSystem= "+tradeSystem +"\n"+
         "SynDB      = "+synDB       +"\n"+
         "SSL        = "+ssl         +"\n"
         );

      int h;
      Toolkit tk;
      Dimension screenSize;
      // The revision is stored in LoginVersion before the title is built, because the title reads
      // it back.
      LoginVersion.revision = "27";

      frame = new JFrame(title1+" Internet Trade - v10"+"."+LoginVersion.revision+" "+UserType.getName(type)+" ("+title2+")");

      UI.printIt("v10.27 (130825135800)");
      
      // If the icon resource is missing, the exception is swallowed and the frame keeps its
      // default icon.
      try{
         ImageIcon icon = new ImageIcon(ui.getClass().getResource("/rl.gif"));
         frame.setIconImage(icon.getImage());
      }
      catch(Exception e) {}
      // Closing goes through the listener below, so an existing session shuts itself down; without
      // a session the process exits.
      frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      WindowAdapter fl=new WindowAdapter(){
         public final void windowClosing(WindowEvent we){
            if(session != null)
               session.shutdown();
            else
               System.exit(0);
         }
      };
      frame.addWindowListener(fl);

      desktop= new JDesktopPane();
      frame.getContentPane().add(desktop);
      tk=Toolkit.getDefaultToolkit();
      screenSize=tk.getScreenSize();
      h = screenSize.height;

      // Screens shorter than 760 pixels get 800x600 and others get 1024x768; e.g. a 1366x768
      // screen gets 1024x768.
      if(h<760)
         frame.setSize(800, 600);
      else
         frame.setSize(1024, 768);

      frame.setVisible(true);

      try{
         // Registers this applet on its enclosing frame so windowActivated can restore focus; any
         // failure is only logged.
         parentFrame=JOptionPane.getFrameForComponent(this);
         parentFrame.addWindowListener(this);
      }
      catch(Exception ex) {
         System.out.println("exception: BSS.getFrameForComponent");
      }
      
      // fall back to the plain session when the preferred session class cannot be loaded
      try {
    	  session = new TradeSessionSsl(desktop, ipAddr, port, frame, type, ui,
   	         menubarLog);
    	  
	  } catch (java.lang.NoClassDefFoundError  e) {
		  // Only NoClassDefFoundError is caught here; the plain TradeSession gets the same
		  // constructor arguments plus a useFallback call.
		  session = new TradeSession(desktop, ipAddr, port, frame, type, ui, menubarLog);
		  session.useFallback();
	  }
      
      // Every setter runs before initialize, and the menu bar is requested only after initialize.
      session.started = started;
      session.setTimeout(timeout);
      session.setLotLimit(lotLimit);
      session.setTtLimit(ttLimit);
      session.setSpreadSize(spreadSize);
      session.setTitle(title2);
      session.setServerAddresses(ipDB, ipTRX, ipNEWS, ipOMNI, ipNEWSFR);
      session.setSynDB(synDB);
      session.setTradeSystem(tradeSystem);
      session.setSsl(ssl);

      session.initialize();

      JMenuBar menuBar = session.getMenuBar();
      frame.setJMenuBar(menuBar);
      // The frame is already visible, so it is revalidated to lay out the menu bar that was just
      // set.
      frame.getRootPane().revalidate();

      // postLaunch runs off the calling thread after a 100 ms pause, so launch does not wait for
      // it; an interrupt only cuts the pause short.
      Thread postLaunchThread =new Thread(){
            public final void run(){
               try{ sleep(100); }catch(InterruptedException ei) {}
               session.postLaunch();
            }
      };
      postLaunchThread.start();
      
      session.setServices(secQuote, secTrade, futureQuote);
   }
   
   /**
    * Shuts down the session if launch has created one; otherwise does nothing.
    */
   public void stop() {
      if(session != null)
         session.shutdown();
   }

  public static void main(String[] args) {
	  try
      {
    	  BSS applet = new BSS();

		  // For example, "type=AE;;port=9443" becomes two entries; readArgs2 calls launch itself,
		  // so the positional path is skipped.
		  if(args.length==2 && args[0].equals("--args2")){
		      String[] vArgs = args[1].split(";;");
		      applet.readArgs2(vArgs);
		      return; 
		  }
    	  
    	  // "--args" passes the positional arguments as one ";;"-separated string
    	  if(args.length==2 && args[0].equals("--args")){
    		   args = args[1].split(";;");
    	  }
	      // An empty array still reaches readArgs, where no switch case matches and launch runs
	      // with the defaults.
	      applet.readArgs(args);
      }
      catch(Exception e) {
          System.out.println("e.Main: " + e);
      }
   }

	private void readArgs2(String[] args) {
		try {
		      // init ServiceTypeControl
		      ServiceTypeControl.init();
			  System.out.println(">>>>> ReadArgs2: "+args.length);	
			  
		      // Each entry is tested against every key instead of stopping at the first match; a
		      // key counts only when the entry starts with it, and the value is the entry with the
		      // key text removed and then trimmed.
		      for(String data : args) {
		    	try {
			    	 if(data.indexOf("type=")  ==0) 
			    		  applyType(data.replace("type=",  "").trim()); 
					 if(data.indexOf("ipAddr=")  ==0) 
						 ipAddr = data.replace("ipAddr=",  "").trim(); 
					 // Yes/no keys here match exactly "Y", with case; any other value, including
					 // "y", sets the flag false.
					 if(data.indexOf("menubarLog=")  ==0) {
						try {
							if(data.replace("menubarLog=",  "").trim().equals("Y"))
								menubarLog = true;
							else
								menubarLog = false;
						}catch(Exception e) {
							System.out.println("readArgs2.eMenubarLog:" + e);										
						}
					 }
					 // A value that does not parse as an int is logged and the previous value
					 // stays; the other numeric keys behave the same way.
					 if(data.indexOf("port=")  ==0) {
						try {
							port = Integer.parseInt(data.replace("port=",  "").trim());										
						}catch(Exception e) {
							System.out.println("readArgs2.port:" + e);										
						}
					 }
					 if(data.indexOf("title1=")  ==0) 
						 title1 = data.replace("title1=",  "").trim(); 
					 if(data.indexOf("title2=")  ==0) 
						 title2 = data.replace("title2=",  "").trim(); 
					 if(data.indexOf("base=")  ==0) 
						 base = data.replace("base=",  "").trim(); 
					 if(data.indexOf("spreadSize=")  ==0) {
						try {
							spreadSize = Integer.parseInt(data.replace("spreadSize=",  "").trim());										
						}catch(Exception e) {
							System.out.println("readArgs2.eSpreadSize:" + e);										
						}
					 }
					 if(data.indexOf("ttLimit=")  ==0) {
						try {
							ttLimit = Integer.parseInt(data.replace("ttLimit=",  "").trim());										
						}catch(Exception e) {
							System.out.println("readArgs2.ettLimit:" + e);										
						}
					 }
					 if(data.indexOf("lotLimit=")  ==0) {
						try {
							lotLimit = Integer.parseInt(data.replace("lotLimit=",  "").trim());										
						}catch(Exception e) {
							System.out.println("readArgs2.eLotLimit:" + e);										
						}
					 }
					 if(data.indexOf("timeout=")  ==0) {
						try {
							timeout = Integer.parseInt(data.replace("timeout=",  "").trim());										
						}catch(Exception e) {
							System.out.println("readArgs2.eTimeout:" + e);										
						}
					 }
					 if(data.indexOf("ipDB=")  ==0) 
						 ipDB = data.replace("ipDB=",  "").trim(); 
					 if(data.indexOf("ipTRX=")  ==0) 
						 ipTRX = data.replace("ipTRX=",  "").trim(); 
					 if(data.indexOf("ipNEWS=")  ==0) 
						 ipNEWS = data.replace("ipNEWS=",  "").trim(); 
					 if(data.indexOf("ipOMNI=")  ==0) 
						 ipOMNI = data.replace("ipOMNI=",  "").trim(); 
					 if(data.indexOf("ipNEWSFR=")  ==0) 
						 ipNEWSFR = data.replace("ipNEWSFR=",  "").trim(); 
					 if(data.indexOf("tradeSystem=")  ==0) {
						try {
							tradeSystem = Integer.parseInt(data.replace("tradeSystem=",  "").trim());										
						}catch(Exception e) {
							System.out.println("readArgs2.eTradeSystem:" + e);										
						}
					}
					 
					if(data.indexOf("synDB=")  ==0) {
						try {
							if(data.replace("synDB=",  "").trim().equals("Y"))
								synDB = true;
							else
								synDB = false;
						}catch(Exception e) {
							System.out.println("readArgs2.eSynDB:" + e);										
						}
					 }
					
					if(data.indexOf("openFutureQuote=")  ==0) {
						try {
							if(data.replace("openFutureQuote=",  "").trim().equals("Y"))
								futureQuote = true;
							else
								futureQuote = false;
						}catch(Exception e) {
							System.out.println("readArgs2.eOFQ:" + e);										
						}
					}
					 
					if(data.indexOf("isSSL=")  ==0) {
						try {
							if(data.replace("isSSL=",  "").trim().equals("Y"))
								ssl = true;
							else
								ssl = false;
						}catch(Exception e) {
							System.out.println("readArgs2.eSSL:" + e);										
						}
					}
		    	} catch(Exception e) {
		    		// A failure in one entry is printed and the loop continues with the next
		    		// entry.
		    		e.printStackTrace();
		    	}
		      }// for
		      
		      // The trade system chooses the services only when applyType left the default type 2,
		      // and it overrides values from the entries; e.g. tradeSystem=2 forces futureQuote on
		      // and secQuote off.
		      if(type == 2) {
					ServiceTypeControl.initialized = true;
					ServiceTypeControl.setMode(tradeSystem);
					int serviceType = ServiceTypeControl.getServerType("Last");
					System.out.println("-----> serviceType: "+serviceType);
					
					// Services follow the server type reported for "Last": 0 gives quotes only, 1
					// trading only, 2 both; any other value leaves the flags as parsed.
					if(tradeSystem == 1) {
						futureQuote = false;
						ipNEWSFR= "203.0.113.152";
						switch (serviceType) {
						case 0:
							secQuote = true;
							secTrade = false;
							break;
						case 1:
							secQuote = false;
							secTrade = true;		
							break;
						case 2:
							secQuote = true;
							secTrade = true;
							break;	
						}
					} else if(tradeSystem == 2) {
						futureQuote = true;
						ipNEWSFR= "";
						secQuote = false;
					}
			  }
		      
	          // Any exception above skips this flag and launch entirely.
	          started = true;
		      launch();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

   private void readArgs(String[] args) {
      try {        
         System.out.println(">>>>> readArgs: "+args.length);
         // From index 19 on, an entry containing "SSL" sets ssl from the text after the marker,
         // e.g. "SSLY" gives true and "SSLN" false; any other entry here becomes ipNEWSFR.
         for(int i=19; i<args.length; i++) {
           // A null entry returns at once, before the positional switch and before launch.
           if(args[i]==null)
              return;
           else
              System.out.println(">>>>> for.args."+i);
              try{
                 if(args[i].indexOf("SSL") >= 0) {
                	int point = args[i].indexOf("SSL")+3;
                    String tempNewsFr = args[i].substring(point);
                    System.out.println("----> SSL: "+tempNewsFr);
                    if(tempNewsFr.equalsIgnoreCase("Y")) {
                       ssl = true;
                    }
                    else {
                       ssl = false;
                    }
                 }
                 else	{
                    System.out.println("----> VALUE: "+args[i]);
                    ipNEWSFR= args[i];
                 }
              }
              catch(Exception es) {}
         }

         // Cases fall through, so a list of length n assigns positions n-1 down to 0; e.g. five
         // entries set title1, port, menubarLog, ipAddr and type. Lengths above 20 match no case.
         switch(args.length) {
            case 20:
            // Position 18 sets ipNEWSFR after the scan above, so it replaces any value the scan
            // took from position 19.
            case 19:
               System.out.println(">>>>> switch.args.18:"+args.length);
               ipNEWSFR =args[18];
            case 18:
               // Flags here ignore case and can only be switched on; a value other than Y leaves
               // the field as it was.
               if(args[17].equalsIgnoreCase("Y"))  synDB = true;
            case 17:
                // Unparsable numbers are ignored, so the field keeps its default; this holds for
                // each numeric position below.
                try	{	tradeSystem = Integer.parseInt(args[16]);	}
                catch(NumberFormatException e) {}
            case 16:
               if(args[15].equalsIgnoreCase("Y"))  futureQuote = true;
            case 15:
               ipOMNI = args[14];
            case 14:
               ipNEWS = args[13];
            case 13:
               ipTRX = args[12];
            case 12:
               ipDB = args[11];
            case 11:
               try {timeout    = Integer.parseInt(args[10]);}
               catch(NumberFormatException e) {}
            case 10:
               try {lotLimit   = Integer.parseInt(args[9]);}
               catch(NumberFormatException e) {}
            case 9:
               try {ttLimit    = Integer.parseInt(args[8]);}
               catch(NumberFormatException e) {}
            case 8:
               try {spreadSize = Integer.parseInt(args[7]);}
               catch(NumberFormatException e) {}
            case 7:
               base     = args[6];
            case 6:
               title2   = args[5];
            case 5:
               title1   = args[4];
            case 4:
               try {port = Integer.parseInt(args[3]);}
               catch(NumberFormatException e) {}
            case 3:
               if(args[2].equalsIgnoreCase("Y"))
                  menubarLog=true;
            case 2:
               ipAddr  = args[1];
            case 1:
               // Every length from 1 to 20 falls through to this case, so type is applied after
               // all other positions.
               applyType(args[0]);
		       System.out.println(">>>>> switch.args.0:"+args.length);
         }

         launch();
      }
      catch(Exception e) {
         e.printStackTrace();
         return;
      }
   }

  // windowListener implementation /////////////////////////////////////////////////////////////////////

   public void windowClosed(WindowEvent e) { }
   public void windowClosing(WindowEvent e) { }
   public void windowIconified(WindowEvent e) { }
   public void windowDeiconified(WindowEvent e) { }
   public void windowOpened(WindowEvent e) { }
   public void windowActivated(WindowEvent e)
   {
      // On activation, focus goes back to the host frame's current focus owner, if there is one.
      if(parentFrame.getFocusOwner() != null)
         parentFrame.getFocusOwner().requestFocus();
   }
   public void windowDeactivated(WindowEvent e) { }

   // /////////////////////////////////////////////////////////////////////////////////////////////////////
}
