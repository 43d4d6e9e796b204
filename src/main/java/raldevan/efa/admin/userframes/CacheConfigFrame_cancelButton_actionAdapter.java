/*
 * Forwards action events from the cache frame's Cancel button to that frame's
 * cancelButton_actionPerformed handler.
 */
package raldevan.efa.admin.userframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CacheConfigFrame_cancelButton_actionAdapter implements ActionListener {
  private CacheConfigFrame adaptee;
  CacheConfigFrame_cancelButton_actionAdapter(CacheConfigFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cancelButton_actionPerformed(e);
  }
}
