/*
 * Forwards each action event from the row pipeline to the filter's processAction, which pops and
 * converts the finished row.
 */
package com.cytania.reader.raw.bayer;

import com.cytania.java.ActionEvent;
import com.cytania.java.ActionListener;

final class ProcessActionListener extends ActionListener {
  private final BayerFilter aThis;

  public void actionPerformed(ActionEvent e) {
    aThis.processAction();
  }

  ProcessActionListener(BayerFilter aThis) {
    this.aThis = aThis;
  }
}
