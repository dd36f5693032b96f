/*
 * Keeps a sliding window of input rows and a buffer of output rows for a row-by-row image filter.
 * pushRow shifts the new row into the window and asks the subclass's process to fill the newest
 * output slot. If process reports success, pushRow posts an action event, and the listener then
 * takes the row with popRow.
 */
package com.cytania.reader.raw.bayer;

import com.cytania.java.ActionEvent;
import com.cytania.java.EventSource;

abstract class RowPipeline extends EventSource {
  RowLayout inputRows;
  RowLayout outputRows;
  char[][][] inRows;
  char[][][] outRows;
  private static String actionCommand;

  static {
    // decode the action command string
    final char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int n = i % 5;
      chars[i] = (char) (chars[i] ^ (n == 0 ? 9 : n == 1 ? 107 : n == 2 ? 67 : n == 3 ? 61 : 103));
    }
    // Interned once at class load and shared by every event pushRow sends.
    actionCommand = new String(chars).intern();
  }

  public RowPipeline(RowLayout inputRows, RowLayout outputRows) {
    this.inputRows = inputRows;
    this.outputRows = outputRows;
    inRows = new char[inputRows.rows][inputRows.channels][];
    outRows = new char[outputRows.rows][outputRows.channels][];
    createOutRows();
  }

  protected void sendAction(final ActionEvent anActionEvent) {
    post(anActionEvent);
  }

  public void pushRow(char[][] data) {
    pushInputRow(data);
    if (process())
      sendAction(new ActionEvent(this, actionCommand));
  }

  void pushInputRow(char[][] inputRow) {
    // The oldest row drops out; index 0 holds the oldest kept row and the last index the newest.
    for (int q = 0; q < inRows.length - 1; q++)
      inRows[q] = inRows[q + 1];
    inRows[inRows.length - 1] = inputRow;
  }

  void discardOldestOutputRow() {
    for (int q = 0; q < outRows.length - 1; q++)
      outRows[q] = outRows[q + 1];
  }

  public char[][] popRow() {
    char[][] data = outRows[outRows.length - 1];
    discardOldestOutputRow();
    // A fresh zeroed slot replaces the popped one, so later processing never writes into a row
    // already handed to the caller.
    createOutRows();
    return data;
  }

  protected abstract boolean process();

  protected void createOutRows() {
    outRows[outRows.length - 1] = new char[outputRows.channels][outputRows.width];
  }
}
