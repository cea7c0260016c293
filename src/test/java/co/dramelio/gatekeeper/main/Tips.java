package co.dramelio.gatekeeper.main;

/** The start's tips run in a process-wide timer that outlives a test; Phone.setUp stops it. */
public final class Tips {
  private Tips() {
  }

  public static void stop() {
    if (TipManager.instance != null && TipManager.instance.tipTimer != null) {
      TipManager.instance.tipTimer.cancel();
    }
    TipManager.instance = null;
  }
}
