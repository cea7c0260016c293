/*
 * Process-wide holder for a single pass through the startup tips. The first getInstance call
 * creates the instance, shuffles the tip array into the pendingTips queue and starts a
 * TipTickerTask. That task's timer takes one tip at a time for display in the activity given to
 * setActivity, and stopTimer ends the rotation. The static helpers all read the single instance,
 * so getInstance must run before setActivity or stopTimer.
 */
package co.dramelio.gatekeeper.main;

import android.app.Activity;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;

public final class TipManager {
    /**
     * Consumed by TipTimerTask, which removes the head each period; only loadTips adds to it, and
     * only on the first getInstance call.
     */
    Queue<String> pendingTips;
    Activity activity;
    /**
     * Created and scheduled by TipTickerTask, so it is null until that task runs; stopTimer skips
     * the cancel while it is null.
     */
    Timer tipTimer;
    private String[] tips = {
            "GateKeeper helps protects your data with multi-factor biometric authentication.",
            "Tired of passwords? Use AutoLogN to log into your Windows 10 desktop, laptop, or tablet.",
            "Your phone will automatically notify you when the CyberGate PMC needs to be recharged.",
            "FileValut protects your privacy by keeping sensitive documents away from prying eyes.",
            "The Authentication Timeout feature reduces how often you are required to authenticate.",
            "Record multiple facial templates in different environments to improve recognition.",
            "Did you know you can use your phone's voice recognition to speak your passphrase?",
            "CyberGate has long-lasting rechargeable battery designed to provide years of use.",
            "Wallet-sized and wireless, CyberGate is designed to operate while out of sight.",
            "The CyberGate PMC is more powerful than the first generation smartphones!",
            "CyberGate helps protect data from malware targeting smartphones and tablets.",
            "Did you know that public WiFi hotspots are prime targets for hackers?",
            "Securely access data on your CyberGate PMC without Wi-Fi or Internet access.",
            "CyberGate puts you back in control of your digital identity and privacy!",
            "Your CyberGate card is a flexible solution designed to provide years of use.",
    };

    /**
     * Private constructor prevents instantiation from other classes.
     */
    private TipManager() {
        this.pendingTips = new LinkedList<String>();
    }

    /**
     * Lazy-loaded Singleton pattern. TipManager instance generated on first request.
     */
    static TipManager instance = null;

    /**
     * Synchronized, so concurrent first calls create the instance, shuffle the tips and start the
     * ticker only once; later calls return the existing instance.
     */
    public static synchronized TipManager getInstance() {
        if (instance == null) {
            instance = new TipManager();
            loadTips();
            new TipTickerTask().execute();
        }
        return instance;
    }

    public static void setActivity(Activity activity) {
        instance.activity = activity;
    }

    /**
     * Fisher-Yates shuffle in place: i walks from the last index down to 1, and each slot swaps
     * with a random index in 0..i. With three tips, index 2 swaps with one of 0..2, then index 1
     * swaps with 0 or 1.
     */
    private static void shuffle(String[] array) {
        Random random = new Random();
        for (int i = array.length - 1; i > 0; i--) {
            int pos = random.nextInt(i + 1);
            String temp = array[pos];
            array[pos] = array[i];
            array[i] = temp;
        }
    }

    /**
     * Stops the tip timer.
     */
    public static void stopTimer() {
        Timer timer = instance.tipTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    private static void loadTips() {
        shuffle(instance.tips);
        for (String tip : instance.tips) {
            instance.pendingTips.add(tip);
        }
    }
}
