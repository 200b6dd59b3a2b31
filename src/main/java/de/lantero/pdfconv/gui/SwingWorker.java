package de.lantero.pdfconv.gui;

/**
 * Runs construct() on a thread of its own, so that long work
 * leaves the event thread free to update the GUI.
 */
public abstract class SwingWorker {
  /**
   * The work to do.
   * @return its result
   */
  public abstract Object construct();

  /**
   * Start the thread that does the work.
   */
  public void start() {
    // Each call to start runs construct() on a new thread, and the returned result is not kept.
    new Thread(new Runnable() {
      public void run() {
        construct();
      }
    }).start();
  }
}
