/*
 * Sleeps for the given delay and then dismisses its owner only if the owner's shown time still
 * equals the generation captured at creation. An interrupt just ends the wait early.
 */
package unnamed;

final class TimeoutThread extends Thread {
  private int delayMillis;
  private long generation;
  private final AutoDismissAlert owner;
  
  TimeoutThread(AutoDismissAlert autoDismissAlert, int n, long l) {
    owner = autoDismissAlert;
    delayMillis = n;
    generation = l;
  }
  
  public final void run() {
    try {
      Thread.sleep(delayMillis);
    } catch (InterruptedException interruptedException) {
    }
    if (generation == AutoDismissAlert.getShownTime(owner)) {
      AutoDismissAlert.forceDismiss(owner);
    }
  }
}
