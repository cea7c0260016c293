/*
 * Stand-in for the environment start of the card maker's SDK and for the licence service it asks
 * (neither is available here). It looks for licence files on the card under /license: none gives
 * onNoLicensesAvailable; a licence file goes to the licence service, whose stand-in refuses every
 * licence, so onLicenseValidationFailure; an unreachable card gives onCommunicationError. There is
 * no way past the licence check.
 */
package co.dramelio.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import co.dramelio.api.FileApi;
import co.dramelio.fs.model.FileEntry;
import co.dramelio.sdk.environment.EnvironmentCallbacks;
import co.dramelio.sdk.environment.EnvironmentInitializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Bluetooth implements EnvironmentInitializer {
  private final FileApi fileApi;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  private Bluetooth(FileApi fileApi) {
    this.fileApi = fileApi;
  }

  public static Bluetooth create(Context context, FileApi fileApi) {
    return new Bluetooth(fileApi);
  }

  @Override
  public void initialize(final EnvironmentCallbacks callbacks) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        final Runnable outcome = findOutcome(callbacks);
        mainHandler.post(outcome);
      }
    }, "environment-init").start();
  }

  private Runnable findOutcome(final EnvironmentCallbacks callbacks) {
    List<String> licenses = new ArrayList<>();
    try {
      for (FileEntry entry : fileApi.listDirectory("/license").getEntries()) {
        if (!entry.isDirectory()) {
          licenses.add(entry.getName());
        }
      }
    } catch (IOException e) {
      return new Runnable() {
        @Override
        public void run() {
          callbacks.onCommunicationError();
        }
      };
    }
    if (licenses.isEmpty()) {
      return new Runnable() {
        @Override
        public void run() {
          callbacks.onNoLicensesAvailable();
        }
      };
    }
    // The licence service is not here; its stand-in refuses every licence.
    return new Runnable() {
      @Override
      public void run() {
        callbacks.onLicenseValidationFailure();
      }
    };
  }
}
