package lordeTor.multiWindows;

import lordeTor.multiWindows.messageHandler.ServiceItemReceiver;

/**
 * Holds the service state the quote windows share.
 */
public class MultiWindowsControl {
  private static final MultiWindowsControl instance = new MultiWindowsControl();
  private ServiceItemReceiver receiver = null;
  private boolean tradeOnly = false;

  public static MultiWindowsControl getInstance() {
    return instance;
  }

  /** A receiver registered in trade-only mode is put in it at once. */
  public void setServiceItemReceiver(ServiceItemReceiver receiver) {
    this.receiver = receiver;
    if (this.tradeOnly) {
      receiver.setTradeOnly(true);
    }
  }

  public boolean isTradeOnly() {
    return this.tradeOnly;
  }

  public void setTradeOnly(boolean tradeOnly) {
    this.tradeOnly = tradeOnly;
    if (tradeOnly && this.receiver != null) {
      this.receiver.setTradeOnly(true);
    }
  }
}
