/*
 * Adapts RowPipeline to a BayerFilter: each process call passes the filter's next input row number
 * to processNextRow, then advances that number.
 */
package com.cytania.reader.raw.bayer;

final class BayerRowPipeline extends RowPipeline {
  private final BayerFilter aThis;

  protected boolean process() {
    return aThis.processNextRow(aThis.inputRowCounter++);
  }

  BayerRowPipeline(BayerFilter aThis, RowLayout inputRows, RowLayout outputRows) {
    super(inputRows, outputRows);
    this.aThis = aThis;
  }
}
