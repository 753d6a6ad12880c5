/*
 * Builds and refreshes a Swing side panel that shows one security's quote: code and name, nominal
 * price, high/low, change, percent change, fluctuation, volume, turnover, a filter amount, trading
 * hours, best bid and ask, and two five-level order tables. The constructor keeps the owning chart
 * panel and lays everything out once through jbInit. After that, callers push data in: setSctyCode
 * and setSpreadMap first, then updateStaticData for the previous close and name, and updateQuote
 * for each live quote. lastPrice and prevClosePrice are shared by both update paths, so change
 * figures stay current whichever arrives last.
 */
package lordeTor.tradeChart;

import hk.com.realink.quot.ams.DynamiRoot;
import hk.com.realink.quot.ams.StaticRoot;
import hk.com.realink.quot.mdf.SpMap;
import hk.com.realink.quot.mdf.XoOrder;
import hk.com.realink.quot.typeimple.SpreadCalculator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import lordeTor.StyledFont;
import lordeTor.format.NumberFormatter;
import lordeTor.format.PriceFormat;

public class TTDetailPanel extends JPanel {

  /**
   * Stays null until setSpreadMap is called; updateQuote catches the exception a null calculator
   * causes and shows a blank price cell.
   */
  private SpreadCalculator spreadCalculator = null;

  /**
   * Replaces the calculator every call, so a new spread map takes effect from the next
   * updateQuote.
   */
  public final void setSpreadMap(SpMap spreadTableMap) {
    spreadCalculator = new SpreadCalculator(spreadTableMap);
  }

  /**
   * Builds the layout once, applies the Chinese captions, then sets colours, opacity, alignment
   * and fonts; it must run after the field initialisers, which Java guarantees before the
   * constructor body.
   */
  private void jbInit() throws Exception {
    // Nine rows of two columns fit exactly the nine title/value pairs added below, in that order.
    gridLayout.setRows(9);
    gridLayout.setColumns(2);
    gridLayout.setVgap(1);
    configButton.setBorder(BorderFactory.createRaisedBevelBorder());
    configButton.setForeground(Color.red);
    gridPanel.setLayout(gridLayout);
    gridPanel.add(nominalTitleLabel);
    gridPanel.add(nominalLabel);
    gridPanel.add(hiLoTitleLabel);
    gridPanel.add(hiLoLabel);
    gridPanel.add(changeTitleLabel);
    gridPanel.add(changeLabel);
    gridPanel.add(pctChangeTitleLabel);
    gridPanel.add(pctChangeLabel);
    gridPanel.add(fluctuationTitleLabel);
    gridPanel.add(fluctuationLabel);
    gridPanel.add(volumeTitleLabel);
    gridPanel.add(volumeLabel);
    gridPanel.add(turnoverTitleLabel);
    gridPanel.add(turnoverLabel);
    gridPanel.add(filterTitleLabel);
    gridPanel.add(filterTurnoverLabel);
    gridPanel.add(displayTimeTitleLabel);
    gridPanel.add(tradingHoursLabel);
    // Uses chartPanel, which the constructor assigns before calling jbInit, so the listener never
    // sees it unset.
    configButton.addActionListener(new java.awt.event.ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        chartPanel.openConfiguration();
      }
    });
    // The 2x2 grid fills row by row: the Bid and Ask captions on top, the best bid and ask prices
    // below them.
    bidAskPanel.add(bidLabel);
    bidAskPanel.add(askLabel);
    bidAskPanel.add(bidPriceLabel);
    bidAskPanel.add(askPriceLabel);
    // Side-by-side grid: bid depth on the left, ask depth on the right.
    tablePanel.add(bidTable);
    tablePanel.add(askTable);
    headerPanel.add(bidAskPanel, BorderLayout.NORTH);
    headerPanel.add(tablePanel, BorderLayout.CENTER);
    contentPanel.setBackground(panelBackground);
    contentPanel.setOpaque(true);
    tablePanel.setBackground(panelBackground);
    tablePanel.setOpaque(true);
    bidAskPanel.setBackground(panelBackground);
    bidAskPanel.setOpaque(true);
    contentPanel.add(codeLabel, BorderLayout.NORTH);
    contentPanel.add(gridPanel, BorderLayout.CENTER);
    contentPanel.add(headerPanel, BorderLayout.SOUTH);

    // The config button sits below all quote content and stretches across the panel's width.
    this.setLayout(new BorderLayout());
    this.add(contentPanel, BorderLayout.CENTER);
    this.add(configButton, BorderLayout.SOUTH);

    // Sets caption text and fonts before the colour setup below, so the panel opens in Chinese
    // until setEnglishLabels is called.
    this.setChineseLabels();

    gridPanel.setBackground(panelBackground);
    gridPanel.setOpaque(true);
    codeLabel.setBackground(panelBackground);
    nominalTitleLabel.setBackground(labelBackground);
    nominalLabel.setBackground(panelBackground);
    hiLoTitleLabel.setBackground(labelBackground);
    hiLoLabel.setBackground(panelBackground);
    changeTitleLabel.setBackground(labelBackground);
    changeLabel.setBackground(panelBackground);
    pctChangeTitleLabel.setBackground(labelBackground);
    pctChangeLabel.setBackground(panelBackground);
    fluctuationTitleLabel.setBackground(labelBackground);
    fluctuationLabel.setBackground(panelBackground);
    volumeTitleLabel.setBackground(labelBackground);
    volumeLabel.setBackground(panelBackground);
    turnoverTitleLabel.setBackground(labelBackground);
    turnoverLabel.setBackground(panelBackground);
    filterTitleLabel.setBackground(labelBackground);
    filterTurnoverLabel.setBackground(panelBackground);
    displayTimeTitleLabel.setBackground(labelBackground);
    tradingHoursLabel.setBackground(panelBackground);
    bidLabel.setBackground(Color.blue.darker());
    askLabel.setBackground(Color.blue.darker());
    bidPriceLabel.setBackground(panelBackground);
    askPriceLabel.setBackground(panelBackground);

    codeLabel.setForeground(textForeground);
    nominalTitleLabel.setForeground(textForeground);
    nominalLabel.setForeground(textForeground);
    hiLoTitleLabel.setForeground(textForeground);
    hiLoLabel.setForeground(textForeground);
    changeTitleLabel.setForeground(textForeground);
    changeLabel.setForeground(textForeground);
    pctChangeTitleLabel.setForeground(textForeground);
    pctChangeLabel.setForeground(textForeground);
    fluctuationTitleLabel.setForeground(textForeground);
    fluctuationLabel.setForeground(textForeground);
    volumeTitleLabel.setForeground(textForeground);
    volumeLabel.setForeground(textForeground);
    turnoverTitleLabel.setForeground(textForeground);
    turnoverLabel.setForeground(textForeground);
    filterTitleLabel.setForeground(textForeground);
    filterTurnoverLabel.setForeground(textForeground);
    displayTimeTitleLabel.setForeground(textForeground);
    tradingHoursLabel.setForeground(textForeground);
    bidLabel.setForeground(Color.green);
    askLabel.setForeground(Color.yellow);
    bidPriceLabel.setForeground(Color.green);
    askPriceLabel.setForeground(Color.yellow);

    // JLabel does not paint its background unless opaque, so without these calls the backgrounds
    // set above would not show.
    codeLabel.setOpaque(true);
    nominalTitleLabel.setOpaque(true);
    nominalLabel.setOpaque(true);
    hiLoTitleLabel.setOpaque(true);
    hiLoLabel.setOpaque(true);
    changeTitleLabel.setOpaque(true);
    changeLabel.setOpaque(true);
    pctChangeTitleLabel.setOpaque(true);
    pctChangeLabel.setOpaque(true);
    fluctuationTitleLabel.setOpaque(true);
    fluctuationLabel.setOpaque(true);
    volumeTitleLabel.setOpaque(true);
    volumeLabel.setOpaque(true);
    turnoverTitleLabel.setOpaque(true);
    turnoverLabel.setOpaque(true);
    filterTitleLabel.setOpaque(true);
    filterTurnoverLabel.setOpaque(true);
    displayTimeTitleLabel.setOpaque(true);
    tradingHoursLabel.setOpaque(true);
    bidLabel.setOpaque(true);
    askLabel.setOpaque(true);
    bidPriceLabel.setOpaque(true);
    askPriceLabel.setOpaque(true);

    codeLabel.setHorizontalAlignment(SwingConstants.CENTER);
    nominalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    hiLoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    changeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    pctChangeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    fluctuationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    volumeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    turnoverLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    filterTurnoverLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    tradingHoursLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    bidLabel.setHorizontalAlignment(SwingConstants.CENTER);
    askLabel.setHorizontalAlignment(SwingConstants.CENTER);
    bidPriceLabel.setHorizontalAlignment(SwingConstants.CENTER);
    askPriceLabel.setHorizontalAlignment(SwingConstants.CENTER);

    // The same assignments as applyFonts, minus the button and tables, which get their fonts
    // inside the setChineseLabels call above.
    codeLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    nominalTitleLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    nominalLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    hiLoTitleLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    hiLoLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    changeTitleLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    changeLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    pctChangeTitleLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    pctChangeLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    fluctuationTitleLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    fluctuationLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    volumeTitleLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    volumeLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    turnoverTitleLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    turnoverLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    filterTitleLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    filterTurnoverLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    displayTimeTitleLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    tradingHoursLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    bidLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    askLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    bidPriceLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    askPriceLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
  }

  /**
   * Shows the filter amount with thousands formatting; the label starts at "0" until the first
   * call.
   */
  public final void fillVolume(long volumeFilterQuantity) {
    filterTurnoverLabel.setText(PriceFormat.formatNumber(volumeFilterQuantity));
  }

  /**
   * Blanks only the live quote values and hides both depth tables; captions, trading hours, the
   * filter amount and the stored prices stay as they were.
   */
  public final void clearQuote() {
    codeLabel.setText("");
    nominalLabel.setText("");
    hiLoLabel.setText("");
    bidPriceLabel.setText("");
    askPriceLabel.setText("");
    volumeLabel.setText("");
    turnoverLabel.setText("");
    changeLabel.setText("");
    pctChangeLabel.setText("");
    fluctuationLabel.setText("");
    bidTable.setVisible(false);
    askTable.setVisible(false);
  }

  /**
   * Pads each part under 10 with a leading zero, for example (9, 30, 16, 0) gives "09:30 - 16:00".
   */
  public final void setTradingHours(int oStartHour, int oStartMin, int oEndHour, int oEndMin) {
    String startHourStr, startMinStr, endHourStr, endMinStr;

    if (oStartHour >= 10) {
      startHourStr = "" + oStartHour;
    } else {
      startHourStr = "0" + oStartHour;
    }
    if (oStartMin >= 10) {
      startMinStr = "" + oStartMin;
    } else {
      startMinStr = "0" + oStartMin;
    }
    if (oEndHour >= 10) {
      endHourStr = "" + oEndHour;
    } else {
      endHourStr = "0" + oEndHour;
    }
    if (oEndMin >= 10) {
      endMinStr = "" + oEndMin;
    } else {
      endMinStr = "0" + oEndMin;
    }

    tradingHoursLabel.setText(startHourStr + ":" + startMinStr + " - " + endHourStr + ":" + endMinStr);
  }

  private String currencyCode = "";
  /**
   * Picks the tick table that spreadCalculator applies when building depth prices in updateQuote.
   */
  private int spreadTableCode;

  /**
   * Stores the spread table code and currency for any security, but changes the display only for
   * the code set by setSctyCode.
   */
  public final void updateStaticData(StaticRoot sData) {
    this.spreadTableCode = sData.xsGeneral.spreadTableCode;
    currencyCode = sData.xsGeneral.currencyCode;

    // sctyCode defaults to "", so setSctyCode has to be called first for this branch to apply a
    // security's name and close.
    if (sctyCode.equals(sData.xsGeneral.sctyCodeStr)) {
      codeLabel.setText(sData.xsGeneral.sctyCodeStr + "    " + sData.xsGeneral.sctyShortName);
      prevClosePrice = sData.xm.prevClosingPrice;
      // Recomputed here because a quote may already have arrived; before any quote, lastPrice is 0
      // and the change is taken against zero.
      changeLabel.setText(PriceFormat.formatDecimals(PriceFormat.priceChange(lastPrice / 1000F, prevClosePrice), 3));
      pctChangeLabel.setText(PriceFormat.formatDecimals(PriceFormat.percentChange(lastPrice / 1000F, prevClosePrice), 3));
    }
  }

  public final void updateQuote(DynamiRoot dData) {
    int row;

    // Fresh arrays each time, because the tables keep a reference to the array they were given;
    // levels missing from this quote stay null and show empty instead of keeping old values.
    bidRow = new String[5][3];
    askRow = new String[5][3];

    // The nominal price arrives scaled by 1000 and is divided by 1000F wherever it is compared
    // with prevClosePrice; 12340 becomes 12.34.
    lastPrice = dData.xn.nominalPrice_d3;

    nominalLabel.setText(PriceFormat.formatD3Price("" + dData.xn.nominalPrice_d3));
    // High and low use formatTradePrice rather than formatD3Price, and the fluctuation below is
    // computed from the same two raw values.
    hiLoLabel.setText(PriceFormat.formatTradePrice("" + dData.xt.highestTradePrice) + " / " + PriceFormat.formatTradePrice("" + dData.xt.lowestTradePrice));
    bidPriceLabel.setText(PriceFormat.formatD3Price("" + dData.xoBid.bestPrice_d3));
    askPriceLabel.setText(PriceFormat.formatD3Price("" + dData.xoAsk.bestPrice_d3));
    volumeLabel.setText(PriceFormat.formatNumber(dData.xt.sharesTraded));
    turnoverLabel.setText(PriceFormat.formatNumber(dData.xt.turnover));

    changeLabel.setText(PriceFormat.formatDecimals(PriceFormat.priceChange(lastPrice / 1000F, prevClosePrice), 3));
    pctChangeLabel.setText(PriceFormat.formatDecimals(PriceFormat.percentChange(lastPrice / 1000F, prevClosePrice), 3));
    fluctuationLabel.setText(PriceFormat.formatDecimals(PriceFormat.fluctuation(dData.xt.highestTradePrice, dData.xt.lowestTradePrice), 3));

    XoOrder[] bidOrders = dData.xoBid.orders;
    XoOrder[] askOrders = dData.xoAsk.orders;
    // Converts the scaled best bid to a price; each row then offsets it by -row spreads, giving
    // offsets 0 to -4 for five levels.
    float bidPrice = dData.xoBid.bestPrice_d3 / 1000F;

    // bid levels step down from the best bid by one spread each row
    for (row = 0; row < Math.min(bidOrders.length, bidRow.length); row++) {
      // A failing spread lookup, including one made with a null calculator, blanks only that price
      // cell while the order and share columns still fill in.
      try {
        bidRow[row][0] = NumberFormatter.formatPrice(spreadCalculator.spreadPrice(spreadTableCode, bidPrice, -row, true));
      } catch (Exception e) {
        bidRow[row][0] = "";
      }
      // Order count in parentheses, then shares with thousands formatting; only as many rows as
      // the quote has levels, at most five.
      bidRow[row][1] = "(" + bidOrders[row].numberOfOrders + ")";
      bidRow[row][2] = PriceFormat.formatNumber(bidOrders[row].numberOfShares);
    }

    float askPrice = dData.xoAsk.bestPrice_d3 / 1000F;

    // ask levels step up from the best ask by one spread each row
    for (row = 0; row < Math.min(askOrders.length, askRow.length); row++) {
      try {
        // Ask offsets run upward 0 to 4, the mirror of the bid loop.
        askRow[row][0] = NumberFormatter.formatPrice(spreadCalculator.spreadPrice(spreadTableCode, askPrice, row, true));
      } catch (Exception e) {
        askRow[row][0] = "";
      }
      askRow[row][1] = "(" + askOrders[row].numberOfOrders + ")";
      askRow[row][2] = PriceFormat.formatNumber(askOrders[row].numberOfShares);
    }

    // Hands over the new arrays, which makes each table re-read all of its cells.
    bidTable.setRows(bidRow);
    askTable.setRows(askRow);

    // Green above the previous close, red below, yellow when equal; for example 12340/1000 = 12.34
    // against a close of 12.00 is green.
    if (lastPrice / 1000F > prevClosePrice) {
      nominalLabel.setForeground(Color.green);
      changeLabel.setForeground(Color.green);
      pctChangeLabel.setForeground(Color.green);

    } else if (lastPrice / 1000F < prevClosePrice) {
      nominalLabel.setForeground(Color.red);
      changeLabel.setForeground(Color.red);
      pctChangeLabel.setForeground(Color.red);
    } else {
      nominalLabel.setForeground(Color.yellow);
      changeLabel.setForeground(Color.yellow);
      pctChangeLabel.setForeground(Color.yellow);
    }

    // Shows the tables again after clearQuote has hidden them.
    bidTable.setVisible(true);
    askTable.setVisible(true);
  }

  /**
   * Sets the code that updateStaticData matches against; it changes no label by itself.
   */
  public final void setSctyCode(String code) {
    this.sctyCode = code;
  }

  /**
   * Reapplies every font, including the button and both tables, so text changed by the caption
   * setters is drawn in the right font.
   */
  public final void applyFonts() {
    codeLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    nominalTitleLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    nominalLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    hiLoTitleLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    hiLoLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    changeTitleLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    changeLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    pctChangeTitleLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    pctChangeLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    fluctuationTitleLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    fluctuationLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    volumeTitleLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    volumeLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    turnoverTitleLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    turnoverLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    filterTitleLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    filterTurnoverLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    displayTimeTitleLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    tradingHoursLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    bidLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    askLabel.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);
    bidPriceLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);
    askPriceLabel.setFont(StyledFont.TTDetailPanel_BOLD_PLAINFONT);

    configButton.setFont(StyledFont.TTDetailPanel_PLAIN_CHINESE);

    bidTable.setFont(StyledFont.TTDetailPanel_PLAINFONT);
    askTable.setFont(StyledFont.TTDetailPanel_PLAINFONT);
  }

  /**
   * Changes only caption and button text; values shown in the labels are left untouched.
   */
  public final void setChineseLabels() {
    nominalTitleLabel.setText("現價: ");
    hiLoTitleLabel.setText("最高/最低: ");
    changeTitleLabel.setText("$升跌: ");
    pctChangeTitleLabel.setText("%升跌: ");
    fluctuationTitleLabel.setText("%振幅: ");
    volumeTitleLabel.setText("成交量: ");
    turnoverTitleLabel.setText("成交額: ");
    filterTitleLabel.setText("過濾成交額: ");
    displayTimeTitleLabel.setText("顯示時間: ");
    configButton.setText("圖表設定");
    bidLabel.setText("買入");
    askLabel.setText("賣出");

    applyFonts();
  }

  /**
   * The English counterpart of setChineseLabels; it sets the same components, so either one can be
   * called at any time to switch language.
   */
  public final void setEnglishLabels() {
    nominalTitleLabel.setText("Nominal: ");
    hiLoTitleLabel.setText("Hi/Lo: ");
    changeTitleLabel.setText("$Change: ");
    pctChangeTitleLabel.setText("%Change: ");
    fluctuationTitleLabel.setText("Fluctuation: ");
    volumeTitleLabel.setText("Volume: ");
    turnoverTitleLabel.setText("Turnover: ");
    filterTitleLabel.setText("Filter Limit ($): ");
    displayTimeTitleLabel.setText("Display Time: ");
    configButton.setText("Configuration");
    bidLabel.setText("Bid");
    askLabel.setText("Ask");

    applyFonts();
  }

  /**
   * These initialisers run before the constructor body, so every component exists by the time
   * jbInit uses it.
   */
  private String sctyCode = "";
  private TChartMasterPanel chartPanel;
  private JPanel tablePanel = new JPanel(new GridLayout(1, 2, 5, 1));
  private JPanel contentPanel = new JPanel(new BorderLayout(1, 3));
  private JPanel gridPanel = new JPanel();
  private GridLayout gridLayout = new GridLayout();
  private JLabel bidLabel = new JLabel();
  private JLabel askLabel = new JLabel();
  private JLabel bidPriceLabel = new JLabel();
  private JLabel askPriceLabel = new JLabel();
  private JPanel bidAskPanel = new JPanel(new GridLayout(2, 2, 5, 1));
  private JPanel headerPanel = new JPanel(new BorderLayout());
  private JLabel codeLabel = new JLabel("");
  private JLabel nominalTitleLabel = new JLabel();
  private JLabel nominalLabel = new JLabel();
  private JLabel hiLoTitleLabel = new JLabel();
  private JLabel hiLoLabel = new JLabel();
  private JLabel pctChangeTitleLabel = new JLabel();
  private JLabel pctChangeLabel = new JLabel();
  private JLabel changeTitleLabel = new JLabel();
  private JLabel changeLabel = new JLabel();
  private JLabel fluctuationTitleLabel = new JLabel();
  private JLabel fluctuationLabel = new JLabel();
  private JLabel volumeTitleLabel = new JLabel();
  private JLabel volumeLabel = new JLabel();
  private JLabel turnoverTitleLabel = new JLabel();
  private JLabel turnoverLabel = new JLabel();
  private JLabel filterTitleLabel = new JLabel();
  private JLabel filterTurnoverLabel = new JLabel("0");
  private JLabel displayTimeTitleLabel = new JLabel();
  private JLabel tradingHoursLabel = new JLabel("9:00 - 16:00");
  private JButton configButton = new JButton();
  private TTQuoteTable bidTable = new TTQuoteTable(Color.green);
  private TTQuoteTable askTable = new TTQuoteTable(Color.yellow);
  /**
   * Each row holds price, order count and shares; updateQuote replaces both arrays with new ones
   * on every quote.
   */
  private String bidRow[][] = new String[5][3];
  private String askRow[][] = new String[5][3];
  /**
   * The panel background is darkened three times to match the background of TTQuoteTable.
   */
  private Color labelBackground = new Color(51, 102, 102);
  private Color panelBackground = Color.blue.darker().darker().darker();
  private Color textForeground = Color.white;
  /**
   * prevClosePrice is in plain price units, while lastPrice keeps the x1000 scale of
   * nominalPrice_d3.
   */
  private float prevClosePrice = 0F;
  private float lastPrice = 0F;

  //Construct the panel
  public TTDetailPanel(TChartMasterPanel tchartPanel) {
    // An exception during layout is only printed, so the panel may come up partly built rather
    // than failing construction.
    try {
      chartPanel = tchartPanel;
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
