/*
 * Moves a frame by the mouse's screen movement while any registered component is dragged.
 * mousePressed records a start point, and each drag event shifts the frame by the distance moved
 * since the previous event.
 */
package lordeTor.multiWindows.control;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Moves a frame while one of its components is dragged.
 */
public class DragControl extends MouseAdapter {
  private final Component frame;
  private Point start = null;

  public DragControl(Component frame) {
    this.frame = frame;
  }

  public void putListener(Component component) {
    component.addMouseListener(this);
    component.addMouseMotionListener(this);
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // Screen coordinates are used because the component moves along with the frame, so its own
    // coordinates would barely change during a drag.
    this.start = e.getLocationOnScreen();
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (this.start != null) {
      Point now = e.getLocationOnScreen();
      this.frame.setLocation(this.frame.getX() + now.x - this.start.x, this.frame.getY() + now.y - this.start.y);
      // Moving the start point to the current point makes each shift incremental. Without it,
      // every event would add the whole distance since the press again.
      this.start = now;
    }
  }
}
