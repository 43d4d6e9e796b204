/*
 * Forwards action events from the cache frame's OK button to that frame's okButton_actionPerformed
 * handler.
 */
package raldevan.efa.admin.userframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CacheConfigFrame_okButton_actionAdapter implements ActionListener {
  private CacheConfigFrame adaptee;
  CacheConfigFrame_okButton_actionAdapter(CacheConfigFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.okButton_actionPerformed(e);
  }
}
