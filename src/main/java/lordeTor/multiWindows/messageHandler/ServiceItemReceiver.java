package lordeTor.multiWindows.messageHandler;

/**
 * A window that follows the services the user has.
 */
public interface ServiceItemReceiver {
  void setTradeOnly(boolean tradeOnly);

  void setFutureService(boolean enabled);
}
