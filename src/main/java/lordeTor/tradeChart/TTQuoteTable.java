/*
 * A five-row, three-column read-only table for one side of the order book. The anonymous model
 * reads straight from the rows array, and setRows swaps in a new array and then tells the table to
 * repaint. Every cell is right-aligned and drawn in the colour given to the constructor.
 */
package lordeTor.tradeChart;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class TTQuoteTable extends JTable {
  private Color textColor;
  private final String[] columnNames = {"price", "order", "volume"};
  private String[][] rows = new String[5][3];
  private AbstractTableModel tableModel = new AbstractTableModel() {
    public int getRowCount() {
      return rows.length;
    }

    public int getColumnCount() {
      return columnNames.length;
    }

    public String getColumnName(int column) {
      return columnNames[column];
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      return rows[rowIndex][columnIndex];
    }
  };

  /**
   * Keeps the caller's array itself; row count then follows its length, and null cells show empty.
   */
  public final void setRows(String[][] rows) {
    this.rows = rows;
    tableModel.fireTableDataChanged();
  }

  public Component prepareRenderer(TableCellRenderer renderer,
                                   int rowIndex, int columnIndex) {
    // The cast holds because every column reports Object, whose Swing default renderer is a
    // JLabel.
    JLabel component = (JLabel) super.prepareRenderer(renderer, rowIndex, columnIndex);
    component.setHorizontalAlignment(SwingConstants.RIGHT);
    component.setForeground(textColor);

    return component;
  }

  public TTQuoteTable(Color textColor) {
    this.textColor = textColor;
    this.setOpaque(true);
    this.setBackground(Color.blue.darker().darker().darker());
    this.setShowGrid(false);
    // Disabling stops selection and editing.
    this.setEnabled(false);
    this.setModel(tableModel);
  }
}
