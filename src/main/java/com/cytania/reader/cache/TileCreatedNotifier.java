package com.cytania.reader.cache;

class TileCreatedNotifier implements Runnable {


  private final String id;
  private final int tx;
  private final int ty;
  private final AbstractTiledImage image;


  TileCreatedNotifier(AbstractTiledImage image, String id, int tx, int ty) {
    this.image = image;
    this.id = id;
    this.tx = tx;
    this.ty = ty;
  }

  /**
   * When an object implementing interface <code>Runnable</code> is used
   * to create a thread, starting the thread causes the object's
   * <code>run</code> method to be called in that separately executing
   * thread.
   * <p/>
   * The general contract of the method <code>run</code> is that it may
   * take any action whatsoever.
   *
   * @see Thread#run()
   */
  public void run() {
    if (image.listeners != null) {
      TileCreationEvent tce = new TileCreationEvent(this, id, tx, ty);
      image.listeners.tileCreated(tce);
    }
  }
}
