package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import java.io.Closeable;

/**
 * Holds what BedSetActivity.installApk needs for a PackageInstaller session: the context, quiet
 * closing of the session streams and the receiver of the session's result.
 */
public class PackageInstallHelper {
    public final Context context;

    public PackageInstallHelper(Context context) {
        this.context = context;
    }

    public void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets the install result broadcast, passes it to the listener and unregisters itself.
     */
    public class InstallReceiver extends BroadcastReceiver {
        public final ResultCallback listener;

        public InstallReceiver(ResultCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                // the system asks the user to confirm the install
                Intent confirm = (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirm != null) {
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(confirm);
                }
                return;
            }
            listener.onResult(intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME), status,
                    intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
            context.unregisterReceiver(this);
        }
    }
}
