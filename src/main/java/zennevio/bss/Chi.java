/*
 * Holds the Chinese captions, window titles and error texts of the trading screens as constants.
 * Each one is paired by name with a constant in Eng. The session picks one of each pair by its
 * language setting, and its menu captions join both texts with a space. Eng also has some
 * constants with no partner here, such as the short order-type codes, omALL and onTITLE.
 */
package zennevio.bss;

/**
 * Chinese texts.
 */
public final class Chi {
    public static final String ACTION = "動作";
    public static final String AUTO = "自動";
    public static final String BUY = "買入";
    public static final String CLIENT = "客戶";
    /**
     * Names the keys that confirm and cancel.
     */
    public static final String CONFIRMATION = "按<Ctrl>確定, <Esc>取消";
    public static final String FTCONFIRM = "期貨落盤確認";
    /**
     * Carries the same text as AUTO.
     */
    public static final String LOCK = "自動";
    public static final String MODIFY = "修改";
    public static final String POSITION = "持倉";
    public static final String PREOPENREF = "預設盤編號";
    /** Only 2 (cancel) and 7 (change price) are used. */
    public static final String[] PREOPENSTATUS = {"", "", "取消", "", "", "", "", "改價"};
    public static final String REVERSEPRICE = "反手價";
    public static final String SELL = "沽出";
    public static final String SIDE = "買賣";
    public static final String STATUS = "狀態";
    public static final String STK = "產品";
    public static final String acTITLE = "戶口資料";
    public static final String entryPWD = "交易密碼";
    public static final String errBUYFAILMODE = "現時不接受落盤";
    public static final String errENTERCLIENT = "請輸入客戶號碼";
    public static final String errENTERSERIES = "請輸入期貨編號";
    public static final String errENTERSTOCK = "請輸入產品編號";
    /**
     * Ends with a colon and a space so that the client number can be appended after it.
     */
    public static final String errFUTURECLIENT = "無效客戶: ";
    public static final String errLOTSIZE = "數量錯誤";
    public static final String errSPREADERROR = "價格錯誤";
    /**
     * Used by the session's order monitor menu item and window title, joined with Eng.fmTITLE.
     */
    public static final String fmTITLE = "期貨盤監察";
    public static final String futureAUC = "競價";
    public static final String futureCLT = "客戶";
    public static final String futureFAK = "FAK盤";
    public static final String futureFOK = "FOK盤";
    public static final String futureINA = "非活躍盤";
    public static final String futurePRICE = "價格";
    public static final String futureQTY = "數量";
    public static final String futureREV = "反手";
    public static final String futureSTK = "期貨";
    public static final String hisREF = "新價格";
    public static final String omTRX_NEW = "新盤";
    /**
     * Used both as the preset menu caption and as the preset window's Chinese title.
     */
    public static final String pTrade = "預設盤";
    public static final String pmTITLE = "預設盤";
}
