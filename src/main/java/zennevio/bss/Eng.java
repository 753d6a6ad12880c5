/*
 * English counterparts of the Chi texts under the same names, so a caller choosing by language can
 * take one class's constant in place of the other's. The class also holds texts that have no
 * Chinese partner: short codes for the order types, onTITLE for the positions window, and omALL,
 * which the session uses as its starting current client. Menu captions in the session show a Chi
 * text and an Eng text side by side.
 */
package zennevio.bss;

/**
 * English texts.
 */
public final class Eng {
    public static final String ACTION = "Action";
    public static final String AUTO = "Auto";
    public static final String BUY = "Buy";
    public static final String CLIENT = "Client";
    public static final String CONFIRMATION = "<Ctrl> to confirm, <Esc> to cancel";
    public static final String FTCONFIRM = "Futures Order Confirmation";
    public static final String LOCK = "Auto";
    /**
     * Ends with a space, unlike MODIFY in Chi.
     */
    public static final String MODIFY = "Modify ";
    public static final String POSITION = "Position";
    public static final String PREOPENREF = "Preset Ref.";
    /** Only 2 (cancel) and 7 (change price) are used. */
    public static final String[] PREOPENSTATUS = {"", "", "Cancel", "", "", "", "", "Change Price"};
    public static final String REVERSEPRICE = "Reverse Price";
    public static final String SELL = "Sell";
    public static final String SIDE = "Side";
    public static final String STATUS = "Status";
    public static final String STK = "Product";
    public static final String acTITLE = "Account Info";
    public static final String entryPWD = "Password";
    public static final String errBUYFAILMODE = "Orders are not accepted now";
    public static final String errENTERCLIENT = "Please enter the client number";
    public static final String errENTERSERIES = "Please enter the series";
    public static final String errENTERSTOCK = "Please enter the product";
    /**
     * Ends with a colon and a space so that the client number can be appended after it.
     */
    public static final String errFUTURECLIENT = "Invalid client: ";
    public static final String errLOTSIZE = "Invalid quantity";
    public static final String errSPREADERROR = "Invalid price";
    public static final String fmTITLE = "Futures Order Monitor";
    public static final String futureAUC = "Auction";
    /**
     * The short forms of the auction, fill-and-kill, fill-or-kill and reverse names are present
     * only in this class.
     */
    public static final String futureAUC_short = "AUC";
    public static final String futureCLT = "Client";
    public static final String futureFAK = "Fill and Kill";
    public static final String futureFAK_short = "FAK";
    public static final String futureFOK = "Fill or Kill";
    public static final String futureFOK_short = "FOK";
    public static final String futureINA = "Inactive";
    public static final String futurePRICE = "Price";
    public static final String futureQTY = "Qty";
    public static final String futureREV = "Reverse (EFO)";
    public static final String futureREV_short = "EFO";
    public static final String futureSTK = "Series";
    public static final String hisREF = "New Price";
    /**
     * TradeSession starts currentClient at this value. After login it keeps this value unless the
     * session type is 2, in which case the user code replaces it.
     */
    public static final String omALL = "ALL";
    public static final String omTRX_NEW = "New";
    /**
     * Used by the positions menu item and window title, paired with Chi.POSITION.
     */
    public static final String onTITLE = "Positions";
    /**
     * Used both as the preset menu caption and as the preset window's English title.
     */
    public static final String pTrade = "Preset Orders";
    public static final String pmTITLE = "Preset Order";
}
