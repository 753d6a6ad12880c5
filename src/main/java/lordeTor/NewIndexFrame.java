/*
 * Shows a strip of three rows and fifteen columns of market figures. updateIndices copies values
 * from a MarketRes into per-item fields, and the anonymous table model and renderer read those
 * fields on every paint to build each cell's text, colour and tooltip. Row 0 holds the hsi group,
 * row 1 the cei group and row 2 the hti group. Each row pairs a base index with two related items
 * whose spread against it is shown as a direction word and an unsigned value. Language, the
 * trading window, the clock text and the column layout are further shared state. They change
 * through useChineseLabels/useEnglishLabels, setTradingHours, the two clock methods, onResize,
 * setTradeOnly and setFutureService.
 */
package lordeTor;

import hk.com.realink.quot.mdf.In;
import hk.com.realink.quot.mdf.InIndex;
import hk.com.realink.quot.mdf.InMarket;
import hk.com.realink.quot.mdf.Sm;
import hk.com.realink.quot.typeimple.MarketRes;
import hk.com.realink.quot.typeimple.SmMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lordeTor.format.NumberFormatter;
import lordeTor.multiWindows.MultiWindowsControl;
import lordeTor.multiWindows.control.DragControl;
import lordeTor.multiWindows.messageHandler.ServiceItemReceiver;
import lordeTor.multiWindows.util.StockUtil;
import lordeTor.rank2.RankControl;

/**
 * Implements ServiceItemReceiver so that the control can push trade-only and future-service mode
 * changes into the frame. No cell value is stored in the model; every cell is rebuilt from the
 * primitive fields below.
 */
public class NewIndexFrame extends StyledFrame implements ServiceItemReceiver {
  private final MultiWindowsControl control = MultiWindowsControl.getInstance();
  private final DragControl dragControl = new DragControl(this);
  private RankControl rankData = new RankControl();
  private JScrollPane scrollPane;
  private JPanel buttonPanel = null;
  public JButton refreshButton = null;
  private JLabel timeLabel = null;
  /**
   * Gives the fraction of the frame width for each model column, indexed by model column. The
   * constructor fills it and applyColumnWidths reads it. The fifteen ratios sum to 0.90, so at the
   * 600-pixel base width the columns ask for 540 pixels in total.
   */
  private final List<Double> columnRatios = new ArrayList<Double>();
  /**
   * setTradeOnly and setFutureService set this flag, and the clock methods clear it. While it is
   * set, the next clock update also writes the side timeLabel. In trade-only mode it is the only
   * thing that lets updateClockText through.
   */
  public boolean needsRefresh = true;
  /**
   * Copied from the feed only when that item's indexValue parses as a float. Any negative value,
   * including Long.MIN_VALUE, renders as "--" in the table.
   */
  private long shSharesTraded = 0L;
  private long szSharesTraded = 0L;
  /**
   * Makes updateIndices apply column widths once, on its first call; onResize handles all later
   * width changes.
   */
  private boolean columnsSized = false;
  /**
   * Maps each column name to its model index, so the renderer can recover the model column after
   * view columns are moved or removed.
   */
  private final HashMap<String, Integer> columnIndexByName = new HashMap<String, Integer>();
  /**
   * Holds one identifier per model column. The last name is "Row_15" although its model index is
   * 14, so any lookup by name for the clock column must use "Row_15", as applyColumnWidths does.
   */
  private final String[] columnNames = {"Row_0", "Row_1", "Row_2", "Row_3", "Row_4", "Row_5", "Row_6", "Row_7", "Row_8", "Row_9", "Row_10", "Row_11", "Row_12", "Row_13", "Row_15"};
  /**
   * baseWidth and baseHeight are the frame size at which onResize's scale factors equal 1.0.
   * currentWidth and currentHeight hold the last measured frame size.
   */
  private int baseWidth = 600;
  private int currentWidth = 160;
  private float widthScale = 1.0F;
  /**
   * A value of 0 selects the Chinese-character captions, direction words, tooltips and plainFont
   * in every branch below. Any other value selects the English strings and indexFont.
   */
  private int language = 0;
  private String hsiName = "";
  private float hsiValue = 0.0F;
  private float hsiHigh = 0.0F;
  private float hsiLow = 0.0F;
  private float hsiChange = 0.0F;
  private float hsiChangePct = 0.0F;
  /**
   * Kept across updates. updateIndices overwrites it only when the feed sends a non-zero previous
   * close, so the change and the percent stay based on the last known close.
   */
  private float hsiPrevClose = 0.0F;
  private String hsiTooltip = "";
  private String hsfcName = "";
  private float hsfcValue = 0.0F;
  private float hsfcHigh = 0.0F;
  private float hsfcLow = 0.0F;
  private String hsfcDirection = "";
  /**
   * Holds the signed value hsfcValue minus hsiValue. Its sign drives hsfcDirection and the cell
   * colours, while the table shows only its magnitude.
   */
  private float hsfcSpread = 0.0F;
  private int hsfcOpenInterest = 0;
  private String hsfcTooltip = "";
  private String hsfnName = "";
  private float hsfnValue = 0.0F;
  private float hsfnHigh = 0.0F;
  private float hsfnLow = 0.0F;
  private String hsfnDirection = "";
  private float hsfnSpread = 0.0F;
  private int hsfnOpenInterest = 0;
  private String hsfnTooltip = "";
  private String ceiName = "";
  private float ceiValue = 0.0F;
  private float ceiHigh = 0.0F;
  private float ceiLow = 0.0F;
  private float ceiChange = 0.0F;
  private float ceiChangePct = 0.0F;
  private String ceiTooltip = "";
  private float ceiPrevClose = 0.0F;
  private String hhiCurrentName = "";
  private float hhiCurrentValue = 0.0F;
  private float hhiCurrentHigh = 0.0F;
  private float hhiCurrentLow = 0.0F;
  private String hhiCurrentDirection = "";
  private float hhiCurrentSpread = 0.0F;
  private String hhiCurrentTooltip = "";
  private String hhiNextName = "";
  private float hhiNextValue = 0.0F;
  private float hhiNextHigh = 0.0F;
  private float hhiNextLow = 0.0F;
  private String hhiNextDirection = "";
  private float hhiNextSpread = 0.0F;
  private String hhiNextTooltip = "";
  private String htiName = "";
  private float htiValue = 0.0F;
  private float htiHigh = 0.0F;
  private float htiLow = 0.0F;
  private float htiChange = 0.0F;
  private float htiChangePct = 0.0F;
  private String htiTooltip = "";
  private float htiPrevClose = 0.0F;
  private String htiCurrentName = "";
  private float htiCurrentValue = 0.0F;
  private float htiCurrentHigh = 0.0F;
  private float htiCurrentLow = 0.0F;
  private String htiCurrentDirection = "";
  private float htiCurrentSpread = 0.0F;
  private String htiCurrentTooltip = "";
  private String htiNextName = "";
  private float htiNextValue = 0.0F;
  private float htiNextHigh = 0.0F;
  private float htiNextLow = 0.0F;
  private String htiNextDirection = "";
  private float htiNextSpread = 0.0F;
  private String htiNextTooltip = "";
  /**
   * Caption for model column 12 in row 0. The two label methods set it.
   */
  private String turnoverLabel = "";
  private long turnover = 0L;
  /**
   * Used both to format the clock and as the pattern that isInTradingHours parses back. The
   * constructor switches it to GMT+8. currentTime on the next line is built during field
   * initialisation, before that switch, so the first value uses the JVM default zone.
   */
  private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
  private String currentTime = timeFormat.format(new Date());
  /**
   * tradingStart and tradingEnd form a one-minute window built by setTradingHours. Both stay null
   * until the first usable status arrives, and isInTradingHours reports false until then.
   */
  private Time tradingStart = null;
  private Time tradingEnd = null;
  /**
   * Result of the last clock check. While it is true, the renderer inverts the colours of the
   * clock cell.
   */
  private boolean inTradingHours = false;
  private int baseHeight = 60;
  private int currentHeight = 36;
  private float heightScale = 1.0F;
  /**
   * The renderer and timeLabel use plainFont when language is 0 and indexFont otherwise. The label
   * methods reread both fields from StyledFont.
   */
  private Font indexFont = StyledFont.NEWINDEXF_INDEXFONT;
  private Font plainFont = StyledFont.NEWINDEXF_PLAIN_CHINESE;
  /**
   * A read-only model with a fixed row count of three. Each getValueAt call formats the current
   * field values, so after fields change, a fire...Changed call is all that is needed to show
   * them.
   */
  private AbstractTableModel tableModel = new AbstractTableModel() {
    @Override
    public String getColumnName(int column) {
      return NewIndexFrame.this.columnNames[column];
    }

    @Override
    public int getRowCount() {
      return 3;
    }

    @Override
    public int getColumnCount() {
      return NewIndexFrame.this.columnNames.length;
    }

    // Maps a row and a model column to display text. Rows 1 and 2 are matched explicitly, and
    // every other row falls to default, which is row 0's hsi/hsfc/hsfn group. A column outside
    // 0–14 yields an empty string.
    @Override
    public Object getValueAt(int row, int column) {
      NewIndexFrame frame = NewIndexFrame.this;
      switch(column) {
      case 0:
        switch(row) {
        case 1:
          return frame.ceiName;
        case 2:
          return frame.htiName;
        default:
          return frame.hsiName;
        }
      case 1:
        switch(row) {
        case 1:
          return NumberFormatter.format(frame.ceiValue, 0);
        case 2:
          return NumberFormatter.format(frame.htiValue, 0);
        default:
          return NumberFormatter.format(frame.hsiValue, 0);
        }
      case 2:
        // Only a strictly positive change gets a leading "+". Zero and negative values go to
        // NumberFormatter unchanged, so a ceiChange of 35 is shown with a "+" prefix and -35 is
        // shown without one.
        switch(row) {
        case 1:
          if (frame.ceiChange > 0.0F) {
            return "+" + NumberFormatter.format(frame.ceiChange, 0);
          } else {
            return NumberFormatter.format(frame.ceiChange, 0);
          }
        case 2:
          if (frame.htiChange > 0.0F) {
            return "+" + NumberFormatter.format(frame.htiChange, 0);
          } else {
            return NumberFormatter.format(frame.htiChange, 0);
          }
        default:
          if (frame.hsiChange > 0.0F) {
            return "+" + NumberFormatter.format(frame.hsiChange, 0);
          } else {
            return NumberFormatter.format(frame.hsiChange, 0);
          }
        }
      // The percent columns use two decimals and always append "%". The sign rule is the same as
      // in the change column.
      case 3:
        switch(row) {
        case 1:
          if (frame.ceiChangePct > 0.0F) {
            return "+" + NumberFormatter.format(frame.ceiChangePct, 2) + "%";
          } else {
            return NumberFormatter.format(frame.ceiChangePct, 2) + "%";
          }
        case 2:
          if (frame.htiChangePct > 0.0F) {
            return "+" + NumberFormatter.format(frame.htiChangePct, 2) + "%";
          } else {
            return NumberFormatter.format(frame.htiChangePct, 2) + "%";
          }
        default:
          if (frame.hsiChangePct > 0.0F) {
            return "+" + NumberFormatter.format(frame.hsiChangePct, 2) + "%";
          } else {
            return NumberFormatter.format(frame.hsiChangePct, 2) + "%";
          }
        }
      case 4:
        switch(row) {
        case 1:
          return frame.hhiCurrentName;
        case 2:
          return frame.htiCurrentName;
        default:
          return frame.hsfcName;
        }
      case 5:
        switch(row) {
        case 1:
          return NumberFormatter.format(frame.hhiCurrentValue, 0);
        case 2:
          return NumberFormatter.format(frame.htiCurrentValue, 0);
        default:
          return NumberFormatter.format(frame.hsfcValue, 0);
        }
      case 6:
        switch(row) {
        case 1:
          return frame.hhiCurrentDirection;
        case 2:
          return frame.htiCurrentDirection;
        default:
          return frame.hsfcDirection;
        }
      // Spreads are shown as absolute values, and the sign is carried by the direction word in the
      // previous column and by the renderer's colour. Example: hsfcValue 18050 against hsiValue
      // 18000 gives spread 50, shown as 50 beside "Hi" or "高" in the up colour.
      case 7:
        switch(row) {
        case 1:
          return NumberFormatter.format(Math.abs(frame.hhiCurrentSpread), 0);
        case 2:
          return NumberFormatter.format(Math.abs(frame.htiCurrentSpread), 0);
        default:
          return NumberFormatter.format(Math.abs(frame.hsfcSpread), 0);
        }
      case 8:
        switch(row) {
        case 1:
          return frame.hhiNextName;
        case 2:
          return frame.htiNextName;
        default:
          return frame.hsfnName;
        }
      case 9:
        switch(row) {
        case 1:
          return NumberFormatter.format(frame.hhiNextValue, 0);
        case 2:
          return NumberFormatter.format(frame.htiNextValue, 0);
        default:
          return NumberFormatter.format(frame.hsfnValue, 0);
        }
      case 10:
        switch(row) {
        case 1:
          return frame.hhiNextDirection;
        case 2:
          return frame.htiNextDirection;
        default:
          return frame.hsfnDirection;
        }
      case 11:
        switch(row) {
        case 1:
          return NumberFormatter.format(Math.abs(frame.hhiNextSpread), 0);
        case 2:
          return NumberFormatter.format(Math.abs(frame.htiNextSpread), 0);
        default:
          return NumberFormatter.format(Math.abs(frame.hsfnSpread), 0);
        }
      // Column 12 holds captions: the turnover label in row 0, a fixed caption chosen by language
      // in row 1, and nothing in row 2.
      case 12:
        switch(row) {
        case 1:
          if (frame.language == 0) {
            return "北向餘額";
          }

          return "DQB";
        case 2:
          return "";
        default:
          return frame.turnoverLabel;
        }
      case 13:
        switch(row) {
        case 1:
          // A negative count, including the Long.MIN_VALUE marker, shows "--". Otherwise the
          // amount goes through the Chinese or the English amount formatter, depending on
          // language.
          if (frame.shSharesTraded >= 0L && frame.shSharesTraded != Long.MIN_VALUE) {
            if (frame.language == 0) {
              return NumberFormatter.formatAmount(frame.shSharesTraded);
            }

            return NumberFormatter.formatAmountEnglish(frame.shSharesTraded);
          }

          return "--";
        case 2:
          return "";
        default:
          if (frame.language == 0) {
            return NumberFormatter.formatAmount(frame.turnover);
          }

          return NumberFormatter.formatAmountEnglish(frame.turnover);
        }
      // Column 14 is the clock in row 0 and the sz amount in row 1. The clock methods refresh row
      // 0's cell on its own through fireTableCellUpdated(0, 14).
      case 14:
        switch(row) {
        case 1:
          if (frame.szSharesTraded >= 0L && frame.szSharesTraded != Long.MIN_VALUE) {
            if (frame.language == 0) {
              return NumberFormatter.formatAmount(frame.szSharesTraded);
            }

            return NumberFormatter.formatAmountEnglish(frame.szSharesTraded);
          }

          return "--";
        case 2:
          return "";
        default:
          return frame.currentTime;
        }
      default:
        return "";
      }
    }
  };
  /**
   * A JTable subclass that styles every cell itself. prepareRenderer replaces the background,
   * foreground, font, alignment and tooltip set by the default renderer.
   */
  private JTable table = new JTable() {
    // A column that trade-only mode removed gives null, so applyColumnWidths skips it.
    @Override
    public TableColumn getColumn(Object identifier) {
      try {
        return super.getColumn(identifier);
      } catch (IllegalArgumentException e) {
        return null;
      }
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
      NewIndexFrame frame = NewIndexFrame.this;
      // The cast relies on the renderers being JLabel-based, as Swing's default table cell
      // renderers are.
      JLabel label = (JLabel)super.prepareRenderer(renderer, row, column);
      // columns may have been moved or removed, so look up the model column by name
      int modelColumn = frame.columnIndexByName.get(frame.table.getColumnName(column));
      label.setHorizontalAlignment(SwingConstants.RIGHT);
      label.setOpaque(true);
      // The font follows the same language rule as the text, so the Chinese captions get
      // plainFont.
      if (frame.language == 0) {
        label.setFont(frame.plainFont);
      } else {
        label.setFont(frame.indexFont);
      }

      // Name columns 0, 4, 8 and 12 use the label background, and value columns use the plain
      // background. Change and spread cells use upColor when positive, downColor when negative and
      // the normal foreground when zero.
      switch(modelColumn) {
      case 0:
        label.setBackground(ColorTheme.labelBackground);
        label.setForeground(ColorTheme.foreground);
        switch(row) {
        case 1:
          label.setToolTipText(frame.ceiTooltip);
          break;
        case 2:
          label.setToolTipText(frame.htiTooltip);
          break;
        default:
          label.setToolTipText(frame.hsiTooltip);
        }
        break;
      case 1:
        label.setBackground(ColorTheme.background);
        label.setForeground(ColorTheme.foreground);
        switch(row) {
        case 1:
          label.setToolTipText(frame.ceiTooltip);
          break;
        case 2:
          label.setToolTipText(frame.htiTooltip);
          break;
        default:
          label.setToolTipText(frame.hsiTooltip);
        }
        break;
      case 2:
        label.setBackground(ColorTheme.background);
        switch(row) {
        case 1:
          label.setToolTipText(frame.ceiTooltip);
          if (frame.ceiChange > 0.0F) {
            label.setForeground(ColorTheme.upColor);
          } else if (frame.ceiChange < 0.0F) {
            label.setForeground(ColorTheme.downColor);
          } else {
            label.setForeground(ColorTheme.foreground);
          }
          break;
        case 2:
          label.setToolTipText(frame.htiTooltip);
          if (frame.htiChange > 0.0F) {
            label.setForeground(ColorTheme.upColor);
          } else if (frame.htiChange < 0.0F) {
            label.setForeground(ColorTheme.downColor);
          } else {
            label.setForeground(ColorTheme.foreground);
          }
          break;
        default:
          label.setToolTipText(frame.hsiTooltip);
          if (frame.hsiChange > 0.0F) {
            label.setForeground(ColorTheme.upColor);
          } else if (frame.hsiChange < 0.0F) {
            label.setForeground(ColorTheme.downColor);
          } else {
            label.setForeground(ColorTheme.foreground);
          }
        }
        break;
      case 3:
        label.setBackground(ColorTheme.background);
        switch(row) {
        case 1:
          label.setToolTipText(frame.ceiTooltip);
          if (frame.ceiChangePct > 0.0F) {
            label.setForeground(ColorTheme.upColor);
          } else if (frame.ceiChangePct < 0.0F) {
            label.setForeground(ColorTheme.downColor);
          } else {
            label.setForeground(ColorTheme.foreground);
          }
          break;
        case 2:
          label.setToolTipText(frame.htiTooltip);
          if (frame.htiChangePct > 0.0F) {
            label.setForeground(ColorTheme.upColor);
          } else if (frame.htiChangePct < 0.0F) {
            label.setForeground(ColorTheme.downColor);
          } else {
            label.setForeground(ColorTheme.foreground);
          }
          break;
        default:
          label.setToolTipText(frame.hsiTooltip);
          if (frame.hsiChangePct > 0.0F) {
            label.setForeground(ColorTheme.upColor);
          } else if (frame.hsiChangePct < 0.0F) {
            label.setForeground(ColorTheme.downColor);
          } else {
            label.setForeground(ColorTheme.foreground);
          }
        }
        break;
      case 4:
        label.setBackground(ColorTheme.labelBackground);
        label.setForeground(ColorTheme.foreground);
        switch(row) {
        case 1:
          label.setToolTipText(frame.hhiCurrentTooltip);
          break;
        case 2:
          label.setToolTipText(frame.htiCurrentTooltip);
          break;
        default:
          label.setToolTipText(frame.hsfcTooltip);
        }
        break;
      case 5:
        label.setBackground(ColorTheme.background);
        label.setForeground(ColorTheme.valueColor);
        switch(row) {
        case 1:
          label.setToolTipText(frame.hhiCurrentTooltip);
          break;
        case 2:
          label.setToolTipText(frame.htiCurrentTooltip);
          break;
        default:
          label.setToolTipText(frame.hsfcTooltip);
        }
        break;
      // Columns 6 and 7, like 10 and 11, are both coloured from the spread sign, so the direction
      // word and the unsigned magnitude always share one colour.
      case 6:
        label.setBackground(ColorTheme.background);
        switch(row) {
        case 1:
          label.setToolTipText(frame.hhiCurrentTooltip);
          if (frame.hhiCurrentSpread > 0.0F) {
            label.setForeground(ColorTheme.upColor);
          } else if (frame.hhiCurrentSpread < 0.0F) {
            label.setForeground(ColorTheme.downColor);
          } else {
            label.setForeground(ColorTheme.foreground);
          }
          break;
        case 2:
          label.setToolTipText(frame.htiCurrentTooltip);
          if (frame.htiCurrentSpread > 0.0F) {
            label.setForeground(ColorTheme.upColor);
          } else if (frame.htiCurrentSpread < 0.0F) {
            label.setForeground(ColorTheme.downColor);
          } else {
            label.setForeground(ColorTheme.foreground);
          }
          break;
        default:
          label.setToolTipText(frame.hsfcTooltip);
          if (frame.hsfcSpread > 0.0F) {
            label.setForeground(ColorTheme.upColor);
          } else if (frame.hsfcSpread < 0.0F) {
            label.setForeground(ColorTheme.downColor);
          } else {
            label.setForeground(ColorTheme.foreground);
          }
        }
        break;
      case 7:
        label.setBackground(ColorTheme.background);
        switch(row) {
        case 1:
          label.setToolTipText(frame.hhiCurrentTooltip);
          if (frame.hhiCurrentSpread > 0.0F) {
            label.setForeground(ColorTheme.upColor);
          } else if (frame.hhiCurrentSpread < 0.0F) {
            label.setForeground(ColorTheme.downColor);
          } else {
            label.setForeground(ColorTheme.foreground);
          }
          break;
        case 2:
          label.setToolTipText(frame.htiCurrentTooltip);
          if (frame.htiCurrentSpread > 0.0F) {
            label.setForeground(ColorTheme.upColor);
          } else if (frame.htiCurrentSpread < 0.0F) {
            label.setForeground(ColorTheme.downColor);
          } else {
            label.setForeground(ColorTheme.foreground);
          }
          break;
        default:
          label.setToolTipText(frame.hsfcTooltip);
          if (frame.hsfcSpread > 0.0F) {
            label.setForeground(ColorTheme.upColor);
          } else if (frame.hsfcSpread < 0.0F) {
            label.setForeground(ColorTheme.downColor);
          } else {
            label.setForeground(ColorTheme.foreground);
          }
        }
        break;
      case 8:
        label.setBackground(ColorTheme.labelBackground);
        label.setForeground(ColorTheme.foreground);
        switch(row) {
        case 1:
          label.setToolTipText(frame.hhiNextTooltip);
          break;
        case 2:
          label.setToolTipText(frame.htiNextTooltip);
          break;
        default:
          label.setToolTipText(frame.hsfnTooltip);
        }
        break;
      case 9:
        label.setBackground(ColorTheme.background);
        label.setForeground(ColorTheme.valueColor);
        switch(row) {
        case 1:
          label.setToolTipText(frame.hhiNextTooltip);
          break;
        case 2:
          label.setToolTipText(frame.htiNextTooltip);
          break;
        default:
          label.setToolTipText(frame.hsfnTooltip);
        }
        break;
      case 10:
        label.setBackground(ColorTheme.background);
        switch(row) {
        case 1:
          label.setToolTipText(frame.hhiNextTooltip);
          if (frame.hhiNextSpread > 0.0F) {
            label.setForeground(ColorTheme.upColor);
          } else if (frame.hhiNextSpread < 0.0F) {
            label.setForeground(ColorTheme.downColor);
          } else {
            label.setForeground(ColorTheme.foreground);
          }
          break;
        case 2:
          label.setToolTipText(frame.htiNextTooltip);
          if (frame.htiNextSpread > 0.0F) {
            label.setForeground(ColorTheme.upColor);
          } else if (frame.htiNextSpread < 0.0F) {
            label.setForeground(ColorTheme.downColor);
          } else {
            label.setForeground(ColorTheme.foreground);
          }
          break;
        default:
          label.setToolTipText(frame.hsfnTooltip);
          if (frame.hsfnSpread > 0.0F) {
            label.setForeground(ColorTheme.upColor);
          } else if (frame.hsfnSpread < 0.0F) {
            label.setForeground(ColorTheme.downColor);
          } else {
            label.setForeground(ColorTheme.foreground);
          }
        }
        break;
      case 11:
        label.setBackground(ColorTheme.background);
        switch(row) {
        case 1:
          label.setToolTipText(frame.hhiNextTooltip);
          if (frame.hhiNextSpread > 0.0F) {
            label.setForeground(ColorTheme.upColor);
          } else if (frame.hhiNextSpread < 0.0F) {
            label.setForeground(ColorTheme.downColor);
          } else {
            label.setForeground(ColorTheme.foreground);
          }
          break;
        case 2:
          label.setToolTipText(frame.htiNextTooltip);
          if (frame.htiNextSpread > 0.0F) {
            label.setForeground(ColorTheme.upColor);
          } else if (frame.htiNextSpread < 0.0F) {
            label.setForeground(ColorTheme.downColor);
          } else {
            label.setForeground(ColorTheme.foreground);
          }
          break;
        default:
          label.setToolTipText(frame.hsfnTooltip);
          if (frame.hsfnSpread > 0.0F) {
            label.setForeground(ColorTheme.upColor);
          } else if (frame.hsfnSpread < 0.0F) {
            label.setForeground(ColorTheme.downColor);
          } else {
            label.setForeground(ColorTheme.foreground);
          }
        }
        break;
      case 12:
        label.setBackground(ColorTheme.labelBackground);
        label.setForeground(ColorTheme.foreground);
        label.setToolTipText("");
        break;
      case 13:
        label.setBackground(ColorTheme.background);
        label.setForeground(ColorTheme.valueColor);
        // Row 1 tooltips show the raw count, or "--" for the Long.MIN_VALUE marker, after a region
        // tag in the active language. These branches return directly instead of breaking to the
        // shared return.
        switch(row) {
        case 1:
          if (frame.language == 0) {
            label.setToolTipText("[上海] : " + (frame.shSharesTraded == Long.MIN_VALUE ? "--" : frame.shSharesTraded));
            return label;
          } else {
            label.setToolTipText("[SH] : " + (frame.shSharesTraded == Long.MIN_VALUE ? "--" : frame.shSharesTraded));
            return label;
          }
        case 2:
          label.setToolTipText("");
          return label;
        default:
          label.setToolTipText("");
          return label;
        }
      case 14:
        switch(row) {
        case 1:
          label.setBackground(ColorTheme.background);
          label.setForeground(ColorTheme.valueColor);
          if (frame.language == 0) {
            label.setToolTipText("[深圳] : " + (frame.szSharesTraded == Long.MIN_VALUE ? "--" : frame.szSharesTraded));
          } else {
            label.setToolTipText("[SZ] : " + (frame.szSharesTraded == Long.MIN_VALUE ? "--" : frame.szSharesTraded));
          }
          break;
        case 2:
          label.setBackground(ColorTheme.background);
          break;
        default:
          // the clock cell is shown inverted during the trading window
          label.setBackground(frame.inTradingHours ? ColorTheme.valueColor : ColorTheme.background);
          label.setForeground(frame.inTradingHours ? ColorTheme.background : ColorTheme.valueColor);
          label.setToolTipText(null);
        }
        break;
      default:
        label.setBackground(ColorTheme.background);
        label.setForeground(ColorTheme.foreground);
        label.setToolTipText("");
      }

      return label;
    }
  };
  /**
   * Starts true, and only setFutureService changes it; that method compares against it before
   * moving columns. It also decides whether updateIndices refreshes the hsfc/hsfn spreads from a
   * new hsiValue, and whether the clock methods write timeLabel.
   */
  private boolean futureService = true;

  /**
   * Builds the table, the side panel with the refresh button and time label, and the resize
   * listener, then the width ratios. It finishes by registering with the control and applying the
   * initial future-service state.
   */
  public NewIndexFrame() {
    try {
      // The zone change is wrapped in a try whose exception is ignored; if it fails, timeFormat
      // keeps the default zone.
      this.timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    } catch (Exception e) {
    }

    // Fills the name-to-index map before any rendering. prepareRenderer unboxes its lookup result
    // and would throw on a name missing from here.
    for(int index = 0; index < this.columnNames.length; ++index) {
      this.columnIndexByName.put(this.columnNames[index], index);
    }

    this.dragControl.putListener(this.table);
    this.refreshButton = new JButton();
    this.refreshButton.setBackground(new Color(0, 0, 0));
    this.refreshButton.setFont(new Font("Arial", Font.PLAIN, 12));
    // Both icons are loaded from /icons on the classpath through getResource, once each for the
    // normal and rollover states.
    this.refreshButton.setIcon(new ImageIcon(this.getClass().getResource("/icons/refresh_1.gif")));
    this.refreshButton.setAlignmentY(0.0F);
    this.refreshButton.setBorder(null);
    this.refreshButton.setMargin(new Insets(0, 0, 0, 0));
    this.refreshButton.setRolloverIcon(new ImageIcon(this.getClass().getResource("/icons/refresh_2.gif")));
    this.timeLabel = new JLabel("00:00:00");
    this.timeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    this.timeLabel.setOpaque(true);
    this.setMobile(true, "");
    this.setResizable(true);
    this.setVisible(true);
    this.table.setColumnSelectionAllowed(false);
    this.table.setRowSelectionAllowed(false);
    this.table.setModel(this.tableModel);
    this.scrollPane = new JScrollPane();
    this.scrollPane.setViewportView(this.table);
    this.scrollPane.getHorizontalScrollBar().setPreferredSize(new Dimension(this.scrollPane.getHorizontalScrollBar().getWidth(), 10));
    this.scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(10, this.scrollPane.getHorizontalScrollBar().getHeight()));
    // The table goes straight into the center of the content pane, and the button panel goes to
    // its east side below.
    this.getContentPane().add(this.table, BorderLayout.CENTER);
    this.buttonPanel = new JPanel();
    this.buttonPanel.setLayout(new GridBagLayout());
    // The side panel stacks the refresh button above the time label in a single GridBag column,
    // and both stretch to fill it. setFutureService and setTradeOnly decide whether the panel is
    // visible.
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.ipadx = 4;
    constraints.ipady = 4;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    constraints.insets = new Insets(0, 0, 0, 0);
    this.buttonPanel.add(this.refreshButton, constraints);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.ipadx = 4;
    constraints.ipady = 4;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    constraints.insets = new Insets(0, 0, 0, 0);
    this.buttonPanel.add(this.timeLabel, constraints);
    this.getContentPane().add(this.buttonPanel, BorderLayout.EAST);
    // Each resize runs onResize again, which rescales fonts, row height and column widths.
    this.addComponentListener(new ComponentAdapter() {
      @Override
      public final void componentResized(ComponentEvent event) {
        NewIndexFrame.this.onResize();
      }
    });
    this.pack();
    // Adds one ratio per model column, in model order, and applyColumnWidths reads them by index.
    // Until they exist, get(0) throws, and the catch in the caller leaves the widths as they are.
    this.columnRatios.add(0.04D);
    this.columnRatios.add(0.07D);
    this.columnRatios.add(0.05D);
    this.columnRatios.add(0.06D);
    this.columnRatios.add(0.08D);
    this.columnRatios.add(0.07D);
    this.columnRatios.add(0.03D);
    this.columnRatios.add(0.05D);
    this.columnRatios.add(0.08D);
    this.columnRatios.add(0.07D);
    this.columnRatios.add(0.03D);
    this.columnRatios.add(0.05D);
    this.columnRatios.add(0.08D);
    this.columnRatios.add(0.07D);
    this.columnRatios.add(0.07D);
    // Registers this frame so that the control can call setTradeOnly and setFutureService.
    // setFutureService(true) matches the field's initial value, so no columns move; it only hides
    // the side panel when the control is not in trade-only mode.
    this.control.setServiceItemReceiver(this);
    this.setFutureService(true);
  }

  /**
   * Each item is looked up by key in the feed's In. An item absent from this update keeps its
   * previous fields. Spreads are recomputed against the latest base values seen so far. The
   * direction words, the one-time column sizing and the table refresh run even when In is null.
   */
  public final void updateIndices(MarketRes res) {
    In in = res.getIn();
    if (in != null) {
      InIndex hsi = in.getInIndex("HSI");
      InIndex hsfc = in.getInIndex("HSFC");
      InIndex hsfn = in.getInIndex("HSFN");
      InIndex cei = in.getInIndex("HSCEI");
      InIndex hhiCurrent = in.getInIndex("HHI_C");
      InIndex hhiNext = in.getInIndex("HHI_E");
      InIndex hti = in.getInIndex("0208300");
      InIndex htiCurrent = in.getInIndex("HTIF_C");
      InIndex htiNext = in.getInIndex("HTIF_E");
      InIndex shConnect = in.getInIndex("CSCSHQ");
      InIndex szConnect = in.getInIndex("CSCSZQ");
      InMarket market = in.getInMarket("MAIN");
      // Parsing indexValue only validates it. If it is null or not a float, the exception is
      // swallowed and the previous shSharesTraded stays.
      if (shConnect != null) {
        try {
          Float.parseFloat(shConnect.indexValue);
          this.shSharesTraded = shConnect.sharesTraded;
        } catch (Exception e) {
        }
      }

      if (szConnect != null) {
        try {
          Float.parseFloat(szConnect.indexValue);
          this.szSharesTraded = szConnect.sharesTraded;
        } catch (Exception e) {
        }
      }

      if (market != null) {
        // turnover is parsed as a long outside any try, so a decimal, empty or null string throws
        // out of updateIndices and skips every later step, including the table refresh.
        this.turnover = Long.parseLong(market.turnover);
      }

      // The hsi block must run before the hsfc and hsfn blocks, because their spreads subtract the
      // hsiValue set here. As with turnover, an unparsable indexValue throws out of the method.
      if (hsi != null) {
        this.hsiValue = Float.parseFloat(hsi.indexValue);
        // The int casts drop the fraction of the high and low, truncating toward zero, before they
        // are stored back as floats.
        this.hsiHigh = (int)hsi.highestValue;
        this.hsiLow = (int)hsi.lowestValue;
        if (hsi.prevClosingPrice != 0.0F) {
          this.hsiPrevClose = hsi.prevClosingPrice;
        }

        // The change is truncated to a whole number. A value of 18123.6 against a previous close
        // of 18000 gives 123, and a change of -0.9 gives 0, which the renderer then colours with
        // the neutral foreground.
        this.hsiChange = (int)(this.hsiValue - this.hsiPrevClose);
        this.hsiChangePct = StockUtil.calPercentChange(this.hsiValue, this.hsiPrevClose);
        // When future service is on, the hsfc and hsfn spreads follow the new hsiValue even if
        // those items are missing from this update. Their own blocks below compute them again when
        // present.
        if (this.futureService) {
          this.hsfcSpread = this.hsfcValue - this.hsiValue;
          this.hsfnSpread = this.hsfnValue - this.hsiValue;
        }

        this.hsiTooltip = this.buildHsiTooltip();
      }

      if (hsfc != null) {
        this.hsfcValue = Float.parseFloat(hsfc.indexValue);
        this.hsfcHigh = hsfc.highestValue;
        this.hsfcLow = hsfc.lowestValue;
        this.hsfcOpenInterest = hsfc.contracts;
        this.hsfcSpread = this.hsfcValue - this.hsiValue;
        // Tooltip text is built in the language active now. A later language switch leaves it
        // unchanged until the next update of this item.
        StringBuilder builder = new StringBuilder(80);
        if (this.language == 0) {
          builder.append("[現月期指]  高: ")
            .append(NumberFormatter.format(this.hsfcHigh, 0))
            .append("  低: ")
            .append(NumberFormatter.format(this.hsfcLow, 0))
            .append("  未平倉: ")
            .append(NumberFormatter.format(this.hsfcOpenInterest, 0));
        } else {
          builder.append("[HSFC]  Hi: ")
            .append(NumberFormatter.format(this.hsfcHigh, 0))
            .append("  Lo: ")
            .append(NumberFormatter.format(this.hsfcLow, 0))
            .append("  O/I: ")
            .append(NumberFormatter.format(this.hsfcOpenInterest, 0));
        }

        this.hsfcTooltip = builder.toString();
      }

      if (hsfn != null) {
        this.hsfnValue = Float.parseFloat(hsfn.indexValue);
        this.hsfnHigh = hsfn.highestValue;
        this.hsfnLow = hsfn.lowestValue;
        this.hsfnOpenInterest = hsfn.contracts;
        this.hsfnSpread = this.hsfnValue - this.hsiValue;
        StringBuilder builder = new StringBuilder(80);
        if (this.language == 0) {
          builder.append("[下月期指]  高: ")
            .append(NumberFormatter.format(this.hsfnHigh, 0))
            .append("  低: ")
            .append(NumberFormatter.format(this.hsfnLow, 0))
            .append("  未平倉: ")
            .append(NumberFormatter.format(this.hsfnOpenInterest, 0));
        } else {
          builder.append("[HSFN]  Hi: ")
            .append(NumberFormatter.format(this.hsfnHigh, 0))
            .append("  Lo: ")
            .append(NumberFormatter.format(this.hsfnLow, 0))
            .append("  O/I: ")
            .append(NumberFormatter.format(this.hsfnOpenInterest, 0));
        }

        this.hsfnTooltip = builder.toString();
      }

      // The cei block refreshes both hhi spreads from the stored hhi values, and the hhi blocks
      // below compute them again against this ceiValue. The hti group further down follows the
      // same pattern with its two items.
      if (cei != null) {
        this.ceiValue = Float.parseFloat(cei.indexValue);
        this.ceiHigh = (int)cei.highestValue;
        this.ceiLow = (int)cei.lowestValue;
        if (cei.prevClosingPrice != 0.0F) {
          this.ceiPrevClose = cei.prevClosingPrice;
        }

        this.ceiChange = (int)(this.ceiValue - this.ceiPrevClose);
        this.ceiChangePct = StockUtil.calPercentChange(this.ceiValue, this.ceiPrevClose);
        this.hhiCurrentSpread = this.hhiCurrentValue - this.ceiValue;
        this.hhiNextSpread = this.hhiNextValue - this.ceiValue;
        StringBuilder builder = new StringBuilder(80);
        if (this.language == 0) {
          builder.append("[國企]  高: ")
            .append(NumberFormatter.format(this.ceiHigh, 0))
            .append("  低: ")
            .append(NumberFormatter.format(this.ceiLow, 0));
        } else {
          builder.append("[CEI]  Hi: ")
            .append(NumberFormatter.format(this.ceiHigh, 0))
            .append("  Lo: ")
            .append(NumberFormatter.format(this.ceiLow, 0));
        }

        this.ceiTooltip = builder.toString();
      }

      if (hhiCurrent != null) {
        this.hhiCurrentValue = Float.parseFloat(hhiCurrent.indexValue);
        this.hhiCurrentHigh = hhiCurrent.highestValue;
        this.hhiCurrentLow = hhiCurrent.lowestValue;
        this.hhiCurrentSpread = this.hhiCurrentValue - this.ceiValue;
        StringBuilder builder = new StringBuilder(80);
        if (this.language == 0) {
          builder.append("[現月國企]  高: ")
            .append(NumberFormatter.format(this.hhiCurrentHigh, 0))
            .append("  低: ")
            .append(NumberFormatter.format(this.hhiCurrentLow, 0));
        } else {
          builder.append("[HHIC]  Hi: ")
            .append(NumberFormatter.format(this.hhiCurrentHigh, 0))
            .append("  Lo: ")
            .append(NumberFormatter.format(this.hhiCurrentLow, 0));
        }

        this.hhiCurrentTooltip = builder.toString();
      }

      if (hhiNext != null) {
        this.hhiNextValue = Float.parseFloat(hhiNext.indexValue);
        this.hhiNextHigh = hhiNext.highestValue;
        this.hhiNextLow = hhiNext.lowestValue;
        this.hhiNextSpread = this.hhiNextValue - this.ceiValue;
        StringBuilder builder = new StringBuilder(80);
        if (this.language == 0) {
          builder.append("[下月國企]  高: ")
            .append(NumberFormatter.format(this.hhiNextHigh, 0))
            .append("  低: ")
            .append(NumberFormatter.format(this.hhiNextLow, 0));
        } else {
          builder.append("[HHIE]  Hi: ")
            .append(NumberFormatter.format(this.hhiNextHigh, 0))
            .append("  Lo: ")
            .append(NumberFormatter.format(this.hhiNextLow, 0));
        }

        this.hhiNextTooltip = builder.toString();
      }

      if (hti != null) {
        this.htiValue = Float.parseFloat(hti.indexValue);
        this.htiHigh = (int)hti.highestValue;
        this.htiLow = (int)hti.lowestValue;
        if (hti.prevClosingPrice != 0.0F) {
          this.htiPrevClose = hti.prevClosingPrice;
        }

        this.htiChange = (int)(this.htiValue - this.htiPrevClose);
        this.htiChangePct = StockUtil.calPercentChange(this.htiValue, this.htiPrevClose);
        this.htiCurrentSpread = this.htiCurrentValue - this.htiValue;
        this.htiNextSpread = this.htiNextValue - this.htiValue;
        StringBuilder builder = new StringBuilder(80);
        if (this.language == 0) {
          builder.append("[科指]  高: ")
            .append(NumberFormatter.format(this.htiHigh, 0))
            .append("  低: ")
            .append(NumberFormatter.format(this.htiLow, 0));
        } else {
          builder.append("[HTI]  Hi: ")
            .append(NumberFormatter.format(this.htiHigh, 0))
            .append("  Lo: ")
            .append(NumberFormatter.format(this.htiLow, 0));
        }

        this.htiTooltip = builder.toString();
      }

      if (htiCurrent != null) {
        this.htiCurrentValue = Float.parseFloat(htiCurrent.indexValue);
        this.htiCurrentHigh = htiCurrent.highestValue;
        this.htiCurrentLow = htiCurrent.lowestValue;
        this.htiCurrentSpread = this.htiCurrentValue - this.htiValue;
        StringBuilder builder = new StringBuilder(80);
        if (this.language == 0) {
          builder.append("[現月科指]  高: ")
            .append(NumberFormatter.format(this.htiCurrentHigh, 0))
            .append("  低: ")
            .append(NumberFormatter.format(this.htiCurrentLow, 0));
        } else {
          builder.append("[HTIC]  Hi: ")
            .append(NumberFormatter.format(this.htiCurrentHigh, 0))
            .append("  Lo: ")
            .append(NumberFormatter.format(this.htiCurrentLow, 0));
        }

        this.htiCurrentTooltip = builder.toString();
      }

      if (htiNext != null) {
        this.htiNextValue = Float.parseFloat(htiNext.indexValue);
        this.htiNextHigh = htiNext.highestValue;
        this.htiNextLow = htiNext.lowestValue;
        this.htiNextSpread = this.htiNextValue - this.htiValue;
        StringBuilder builder = new StringBuilder(80);
        if (this.language == 0) {
          builder.append("[下月科指]  高: ")
            .append(NumberFormatter.format(this.htiNextHigh, 0))
            .append("  低: ")
            .append(NumberFormatter.format(this.htiNextLow, 0));
        } else {
          builder.append("[HTIE]  Hi: ")
            .append(NumberFormatter.format(this.htiNextHigh, 0))
            .append("  Lo: ")
            .append(NumberFormatter.format(this.htiNextLow, 0));
        }

        this.htiNextTooltip = builder.toString();
      }
    }

    // Direction words are derived from the spread signs on every call: positive gives "高" or "Hi",
    // negative gives "低" or "Lo", and zero gives an empty string. A spread unchanged by this
    // update therefore still gets its word in the active language.
    if (this.language == 0) {
      if (this.hsfcSpread > 0.0F) {
        this.hsfcDirection = "高";
      } else if (this.hsfcSpread < 0.0F) {
        this.hsfcDirection = "低";
      } else {
        this.hsfcDirection = "";
      }

      if (this.hsfnSpread > 0.0F) {
        this.hsfnDirection = "高";
      } else if (this.hsfnSpread < 0.0F) {
        this.hsfnDirection = "低";
      } else {
        this.hsfnDirection = "";
      }

      if (this.hhiCurrentSpread > 0.0F) {
        this.hhiCurrentDirection = "高";
      } else if (this.hhiCurrentSpread < 0.0F) {
        this.hhiCurrentDirection = "低";
      } else {
        this.hhiCurrentDirection = "";
      }

      if (this.hhiNextSpread > 0.0F) {
        this.hhiNextDirection = "高";
      } else if (this.hhiNextSpread < 0.0F) {
        this.hhiNextDirection = "低";
      } else {
        this.hhiNextDirection = "";
      }

      if (this.htiCurrentSpread > 0.0F) {
        this.htiCurrentDirection = "高";
      } else if (this.htiCurrentSpread < 0.0F) {
        this.htiCurrentDirection = "低";
      } else {
        this.htiCurrentDirection = "";
      }

      if (this.htiNextSpread > 0.0F) {
        this.htiNextDirection = "高";
      } else if (this.htiNextSpread < 0.0F) {
        this.htiNextDirection = "低";
      } else {
        this.htiNextDirection = "";
      }
    } else {
      if (this.hsfcSpread > 0.0F) {
        this.hsfcDirection = "Hi";
      } else if (this.hsfcSpread < 0.0F) {
        this.hsfcDirection = "Lo";
      } else {
        this.hsfcDirection = "";
      }

      if (this.hsfnSpread > 0.0F) {
        this.hsfnDirection = "Hi";
      } else if (this.hsfnSpread < 0.0F) {
        this.hsfnDirection = "Lo";
      } else {
        this.hsfnDirection = "";
      }

      if (this.hhiCurrentSpread > 0.0F) {
        this.hhiCurrentDirection = "Hi";
      } else if (this.hhiCurrentSpread < 0.0F) {
        this.hhiCurrentDirection = "Lo";
      } else {
        this.hhiCurrentDirection = "";
      }

      if (this.hhiNextSpread > 0.0F) {
        this.hhiNextDirection = "Hi";
      } else if (this.hhiNextSpread < 0.0F) {
        this.hhiNextDirection = "Lo";
      } else {
        this.hhiNextDirection = "";
      }

      if (this.htiCurrentSpread > 0.0F) {
        this.htiCurrentDirection = "Hi";
      } else if (this.htiCurrentSpread < 0.0F) {
        this.htiCurrentDirection = "Lo";
      } else {
        this.htiCurrentDirection = "";
      }

      if (this.htiNextSpread > 0.0F) {
        this.htiNextDirection = "Hi";
      } else if (this.htiNextSpread < 0.0F) {
        this.htiNextDirection = "Lo";
      } else {
        this.htiNextDirection = "";
      }
    }

    // Widths are first applied here, once the frame has its real width, rather than in the
    // constructor. A failure is ignored, but columnsSized stays true, so onResize handles any
    // later sizing.
    if (!this.columnsSized) {
      this.columnsSized = true;

      try {
        this.applyColumnWidths();
      } catch (Exception e) {
      }
    }

    // Asks the table to re-read every cell, since most of the fields may have changed.
    this.tableModel.fireTableDataChanged();
  }

  /**
   * Builds the hsi tooltip from the truncated high and low in the active language. Both label
   * methods call it, so this one tooltip follows a language switch at once.
   */
  private String buildHsiTooltip() {
    StringBuilder builder = new StringBuilder(80);
    if (this.language == 0) {
      builder.append("[恆指]  高: ").append(NumberFormatter.format(this.hsiHigh, 0)).append("  低: ").append(NumberFormatter.format(this.hsiLow, 0));
    } else {
      builder.append("[HSI]  Hi: ").append(NumberFormatter.format(this.hsiHigh, 0)).append("  Lo: ").append(NumberFormatter.format(this.hsiLow, 0));
    }

    return builder.toString();
  }

  /**
   * Switches language to 0, sets every name caption, and translates the existing direction words
   * in place, so they need not wait for the next feed update. onResize calls this on every resize
   * to push new fonts into the table.
   */
  public final void useChineseLabels() {
    this.language = 0;
    this.hsiTooltip = this.buildHsiTooltip();
    this.hsiName = "恆指";
    this.ceiName = "國企";
    this.htiName = "科指";
    this.hsfcName = "現月期指";
    this.hsfnName = "下月期指";
    this.hhiCurrentName = "現月國企";
    this.hhiNextName = "下月國企";
    this.htiCurrentName = "現月科指";
    this.htiNextName = "下月科指";
    this.turnoverLabel = "總成交";
    // Only "Hi" and "Lo" are translated, so an empty direction stays empty.
    if (this.hsfcDirection.equals("Hi")) {
      this.hsfcDirection = "高";
    } else if (this.hsfcDirection.equals("Lo")) {
      this.hsfcDirection = "低";
    }

    if (this.hsfnDirection.equals("Hi")) {
      this.hsfnDirection = "高";
    } else if (this.hsfnDirection.equals("Lo")) {
      this.hsfnDirection = "低";
    }

    if (this.hhiCurrentDirection.equals("Hi")) {
      this.hhiCurrentDirection = "高";
    } else if (this.hhiCurrentDirection.equals("Lo")) {
      this.hhiCurrentDirection = "低";
    }

    if (this.hhiNextDirection.equals("Hi")) {
      this.hhiNextDirection = "高";
    } else if (this.hhiNextDirection.equals("Lo")) {
      this.hhiNextDirection = "低";
    }

    if (this.htiCurrentDirection.equals("Hi")) {
      this.htiCurrentDirection = "高";
    } else if (this.htiCurrentDirection.equals("Lo")) {
      this.htiCurrentDirection = "低";
    }

    if (this.htiNextDirection.equals("Hi")) {
      this.htiNextDirection = "高";
    } else if (this.htiNextDirection.equals("Lo")) {
      this.htiNextDirection = "低";
    }

    // The fonts are reread from StyledFont on each call. onResize calls this method right after
    // StyledFont.updateNewIndexFrameFont.
    this.indexFont = StyledFont.NEWINDEXF_INDEXFONT;
    this.plainFont = StyledFont.NEWINDEXF_PLAIN_CHINESE;
    this.tableModel.fireTableDataChanged();
  }

  /**
   * The English counterpart of useChineseLabels: it sets language to 1, the English captions and
   * "Hi"/"Lo", and translates existing words from the Chinese forms. It rebuilds only the hsi
   * tooltip; the other tooltips keep the language they were built in.
   */
  public final void useEnglishLabels() {
    this.language = 1;
    this.hsiTooltip = this.buildHsiTooltip();
    this.hsiName = "HSI";
    this.ceiName = "CEI";
    this.htiName = "HTI";
    this.hsfcName = "HSFC";
    this.hsfnName = "HSFN";
    this.hhiCurrentName = "HHIC";
    this.hhiNextName = "HHIE";
    this.htiCurrentName = "HTIC";
    this.htiNextName = "HTIE";
    this.turnoverLabel = "T/O";
    if (this.hsfcDirection.equals("高")) {
      this.hsfcDirection = "Hi";
    } else if (this.hsfcDirection.equals("低")) {
      this.hsfcDirection = "Lo";
    }

    if (this.hsfnDirection.equals("高")) {
      this.hsfnDirection = "Hi";
    } else if (this.hsfnDirection.equals("低")) {
      this.hsfnDirection = "Lo";
    }

    if (this.hhiCurrentDirection.equals("高")) {
      this.hhiCurrentDirection = "Hi";
    } else if (this.hhiCurrentDirection.equals("低")) {
      this.hhiCurrentDirection = "Lo";
    }

    if (this.hhiNextDirection.equals("高")) {
      this.hhiNextDirection = "Hi";
    } else if (this.hhiNextDirection.equals("低")) {
      this.hhiNextDirection = "Lo";
    }

    if (this.htiCurrentDirection.equals("高")) {
      this.htiCurrentDirection = "Hi";
    } else if (this.htiCurrentDirection.equals("低")) {
      this.htiCurrentDirection = "Lo";
    }

    if (this.htiNextDirection.equals("高")) {
      this.htiNextDirection = "Hi";
    } else if (this.htiNextDirection.equals("低")) {
      this.htiNextDirection = "Lo";
    }

    this.indexFont = StyledFont.NEWINDEXF_INDEXFONT;
    this.plainFont = StyledFont.NEWINDEXF_PLAIN_CHINESE;
    this.tableModel.fireTableDataChanged();
  }

  /**
   * Applies the ColorTheme colours to the grid, border and content background. Hiding and then
   * showing the content pane makes Swing lay it out and repaint it in the new colours. Cell
   * colours need no step here, because prepareRenderer reads ColorTheme on every paint.
   */
  public final void applyTheme() {
    this.table.setGridColor(ColorTheme.gridColor);
    this.setBorder(BorderFactory.createLineBorder(ColorTheme.borderColor, 1));
    this.getContentPane().setBackground(ColorTheme.background);
    this.getContentPane().setVisible(false);
    this.getContentPane().setVisible(true);
  }

  /**
   * Each scale factor is the frame size divided by the 600x60 base, with a floor of 0.1. The font
   * size is 12 times the smaller factor, truncated. A 300x45 frame gives factors 0.5 and 0.75, so
   * size 6. The floor keeps the size at least 1.
   */
  final void onResize() {
    this.currentHeight = this.getHeight();
    this.currentWidth = this.getWidth();
    this.heightScale = (float)this.currentHeight / this.baseHeight;
    this.widthScale = (float)this.currentWidth / this.baseWidth;
    if (this.heightScale < 0.1D) {
      this.heightScale = 0.1F;
    }

    if (this.widthScale < 0.1D) {
      this.widthScale = 0.1F;
    }

    // font size follows the smaller of the two scale factors
    StyledFont.updateNewIndexFrameFont(this.widthScale > this.heightScale ? (int)(this.heightScale * 12.0F) : (int)(this.widthScale * 12.0F));

    // Updates the row height and column widths for the new size; if it throws, the old layout
    // remains.
    try {
      this.applyColumnWidths();
    } catch (Exception e) {
    }

    // Reapplying the current language's labels carries the updated StyledFont fonts into indexFont
    // and plainFont and refreshes the table.
    if (this.language == 0) {
      this.useChineseLabels();
    } else {
      this.useEnglishLabels();
    }

    // Gives the side time label the same colours and the same language-based font as the table
    // cells.
    if (this.timeLabel != null) {
      this.timeLabel.setBackground(ColorTheme.background);
      this.timeLabel.setForeground(ColorTheme.valueColor);
      if (this.language == 0) {
        this.timeLabel.setFont(this.plainFont);
      } else {
        this.timeLabel.setFont(this.indexFont);
      }

    }
  }

  /**
   * Row height is 20 pixels times heightScale, truncated, so a 60-pixel-high frame gives 20. Each
   * column's preferred width is the current frame width times its ratio: at 600 pixels, "Row_0"
   * gets 24 and "Row_4" gets 48. Columns removed by setTradeOnly come back null from the getColumn
   * override and are skipped.
   */
  private void applyColumnWidths() throws Exception {
    this.table.setRowHeight((int)(20.0F * this.heightScale));
    if (this.table.getColumn("Row_0") != null) {
      this.table.getColumn("Row_0").setPreferredWidth((int)(this.getWidth() * this.columnRatios.get(0)));
    }

    if (this.table.getColumn("Row_1") != null) {
      this.table.getColumn("Row_1").setPreferredWidth((int)(this.getWidth() * this.columnRatios.get(1)));
    }

    if (this.table.getColumn("Row_2") != null) {
      this.table.getColumn("Row_2").setPreferredWidth((int)(this.getWidth() * this.columnRatios.get(2)));
    }

    if (this.table.getColumn("Row_3") != null) {
      this.table.getColumn("Row_3").setPreferredWidth((int)(this.getWidth() * this.columnRatios.get(3)));
    }

    if (this.table.getColumn("Row_4") != null) {
      this.table.getColumn("Row_4").setPreferredWidth((int)(this.getWidth() * this.columnRatios.get(4)));
    }

    if (this.table.getColumn("Row_5") != null) {
      this.table.getColumn("Row_5").setPreferredWidth((int)(this.getWidth() * this.columnRatios.get(5)));
    }

    if (this.table.getColumn("Row_6") != null) {
      this.table.getColumn("Row_6").setPreferredWidth((int)(this.getWidth() * this.columnRatios.get(6)));
    }

    if (this.table.getColumn("Row_7") != null) {
      this.table.getColumn("Row_7").setPreferredWidth((int)(this.getWidth() * this.columnRatios.get(7)));
    }

    if (this.table.getColumn("Row_8") != null) {
      this.table.getColumn("Row_8").setPreferredWidth((int)(this.getWidth() * this.columnRatios.get(8)));
    }

    if (this.table.getColumn("Row_9") != null) {
      this.table.getColumn("Row_9").setPreferredWidth((int)(this.getWidth() * this.columnRatios.get(9)));
    }

    if (this.table.getColumn("Row_10") != null) {
      this.table.getColumn("Row_10").setPreferredWidth((int)(this.getWidth() * this.columnRatios.get(10)));
    }

    if (this.table.getColumn("Row_11") != null) {
      this.table.getColumn("Row_11").setPreferredWidth((int)(this.getWidth() * this.columnRatios.get(11)));
    }

    if (this.table.getColumn("Row_12") != null) {
      this.table.getColumn("Row_12").setPreferredWidth((int)(this.getWidth() * this.columnRatios.get(12)));
    }

    if (this.table.getColumn("Row_13") != null) {
      this.table.getColumn("Row_13").setPreferredWidth((int)(this.getWidth() * this.columnRatios.get(13)));
    }

    // "Row_15" is model column 14, so it takes the fifteenth ratio.
    if (this.table.getColumn("Row_15") != null) {
      this.table.getColumn("Row_15").setPreferredWidth((int)(this.getWidth() * this.columnRatios.get(14)));
    }

  }

  /**
   * Looks up the status for key and passes it to setTradingHours. A null map changes nothing, and
   * any exception is printed rather than thrown.
   */
  public final void updateTradingHours(SmMap map, String key) {
    try {
      if (map != null) {
        this.setTradingHours(map.getSm(key));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Converts the status end time into a one-minute window. tradingEnd is the end time, and
   * tradingStart is one minute earlier. Example: 161000 gives 16:09:00 to 16:10:00, and 160000
   * gives 15:59:00 to 16:00:00. A null Sm, an end of 100 or less, or an end time that is neither 5
   * nor 6 digits leaves the previous window unchanged.
   */
  public final void setTradingHours(Sm sm) {
    try {
      if (sm == null) {
        return;
      }

      // end time is HMMSS or HHMMSS; the start is one minute earlier
      int endTime = sm.tradingStatusEndTime;
      // An end of 100 or less leaves no minute before it, so the old window is kept.
      if (endTime <= 100) {
        return;
      }

      String endText = Integer.toString(endTime);
      // A 5-digit value has a one-digit hour. Example: 93000 gives end 9:30:00 and start 9:29:00.
      if (endText.length() != 5) {
        if (endText.length() == 6) {
          this.tradingEnd = Time.valueOf(endText.substring(0, 2) + ":" + endText.substring(2, 4) + ":" + endText.substring(4, 6));
          // tradingStart is derived from tradingEnd's millisecond value, so both lie on the same
          // base date and compare directly in isInTradingHours.
          this.tradingStart = new Time(this.tradingEnd.getTime() - 60000L);
        }
      } else {
        this.tradingEnd = Time.valueOf(endText.substring(0, 1) + ":" + endText.substring(1, 3) + ":" + endText.substring(3, 5));
        this.tradingStart = new Time(this.tradingEnd.getTime() - 60000L);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Parses time as HH:mm:ss with Time.valueOf and tests it against the window, both ends included.
   * For 16:09:00–16:10:00, "16:09:00" and "16:10:00" are inside and "16:10:01" is not. A malformed
   * string or no window gives false. setTradingHours assigns both bounds together, so tradingEnd
   * is set whenever tradingStart is.
   */
  private boolean isInTradingHours(String time) {
    try {
      if (this.tradingStart == null) {
        return false;
      }

      // Both this value and the window bounds come from Time.valueOf in the same JVM default zone,
      // so the millisecond comparison lines up.
      long millis = Time.valueOf(time).getTime();
      if (millis >= this.tradingStart.getTime() && millis <= this.tradingEnd.getTime()) {
        return true;
      }

      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Subtracts offset from the local clock, so an offset of 2000 shows a time two seconds behind
   * it. Returns the formatted time so that callers can reuse it.
   */
  public final String updateClockFromMillis(long offset) {
    long serverTime = System.currentTimeMillis() - offset;
    this.currentTime = this.timeFormat.format(new Date(serverTime));
    // The string always has the HH:mm:ss shape from timeFormat, which is what Time.valueOf
    // expects.
    if (this.isInTradingHours(this.currentTime)) {
      this.inTradingHours = true;
    } else {
      this.inTradingHours = false;
    }

    // Writes timeLabel only once per refresh request, and only when the side panel can be shown.
    // That means future service is off or the control is in trade-only mode, the same states in
    // which setTradeOnly and setFutureService make it visible.
    if (this.needsRefresh && (!this.futureService || this.control.isTradeOnly())) {
      this.timeLabel.setText(this.currentTime);
    }

    this.needsRefresh = false;
    // Model row 0, column 14 is the clock cell, so only that cell is repainted.
    this.tableModel.fireTableCellUpdated(0, 14);
    return this.currentTime;
  }

  /**
   * Takes the time as text instead of computing it. Surrounding whitespace is trimmed before the
   * window check, and a null time would throw at the trim. In trade-only mode it runs only while a
   * refresh is pending, so the clock then changes once per mode change.
   */
  public final void updateClockText(String time) {
    boolean tradeOnly = this.control.isTradeOnly();
    if (tradeOnly && !this.needsRefresh) {
      return;
    }

    String trimmed = time.trim();
    this.currentTime = trimmed;
    if (this.isInTradingHours(trimmed)) {
      this.inTradingHours = true;
    } else {
      this.inTradingHours = false;
    }

    if (this.needsRefresh && (!this.futureService || tradeOnly)) {
      this.timeLabel.setText(trimmed);
    }

    this.tableModel.fireTableCellUpdated(0, 14);
    this.needsRefresh = false;
  }

  /**
   * Passing true removes the four base-index columns and model columns 12 and 13 from the view,
   * keeps the related-item and clock columns, and shows the side panel. Passing false only shows
   * the panel when future service is off; columns removed earlier are not restored. An exception
   * skips the remaining steps, including the panel and needsRefresh updates.
   */
  @Override
  public void setTradeOnly(boolean tradeOnly) {
    try {
      boolean visible;
      if (tradeOnly) {
        this.table.removeColumn(this.table.getColumn("Row_0"));
        this.table.removeColumn(this.table.getColumn("Row_1"));
        this.table.removeColumn(this.table.getColumn("Row_2"));
        this.table.removeColumn(this.table.getColumn("Row_3"));
        this.table.removeColumn(this.table.getColumn("Row_12"));
        this.table.removeColumn(this.table.getColumn("Row_13"));
        visible = true;
      } else {
        visible = !this.futureService;
      }

      this.buttonPanel.setVisible(visible);
      this.needsRefresh = true;
    } catch (Exception e) {
    }

  }

  /**
   * Columns move only when the mode actually changes. The comparison uses the old futureService,
   * which is assigned last. From the initial order, disabling moves view column 13 to position 4
   * twice, giving 0–3, 12, 13, 4–11, 14. Enabling then moves position 4 to 13 twice, restoring
   * 0–14. The renderer finds model columns by name, so colours follow the move.
   */
  @Override
  public void setFutureService(boolean enabled) {
    try {
      if (enabled && enabled != this.futureService) {
        this.table.moveColumn(4, 13);
        this.table.moveColumn(4, 13);
      } else if (!enabled && enabled != this.futureService) {
        this.table.moveColumn(13, 4);
        this.table.moveColumn(13, 4);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // In trade-only mode the visibility set by setTradeOnly is left alone. Otherwise the panel
    // shows only while future service is off.
    if (!this.control.isTradeOnly()) {
      this.buttonPanel.setVisible(!enabled);
    }

    // Ensures the next clock update rewrites timeLabel for the new layout before the mode flag is
    // stored.
    this.needsRefresh = true;
    this.futureService = enabled;
  }
}
