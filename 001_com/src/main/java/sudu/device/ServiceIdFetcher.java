/*
 * Binds once to the service an intent names, has the supplied RemoteCaller read a string from the
 * returned binder, and passes it with the key to IdCallback.onIdAvailable. fetch builds a fetcher
 * and starts the bind, and onServiceConnected does the read. Each instance then unbinds itself, so
 * it serves one request. A bind that returns false or throws, and any failure in the remote call,
 * go to onOAIDGetError.
 */
package sudu.device;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

class ServiceIdFetcher implements ServiceConnection {
    private final Context Context;
    private final IdCallback IdCallback;
    private final RemoteCaller RemoteCaller;
    private String key;

    /**
     * An Application is kept as given; any other context is replaced by its application context,
     * so a pending bind holds no activity.
     */
    private ServiceIdFetcher(Context Context, String key, IdCallback IdCallback, RemoteCaller RemoteCaller) {
        if (Context instanceof Application) {
            this.Context = Context;
        } else {
            this.Context = Context.getApplicationContext();
        }

        this.IdCallback = IdCallback;
        this.RemoteCaller = RemoteCaller;
        this.key = key;
    }

    public static void fetch(Context context, String key, Intent intent, IdCallback callback, RemoteCaller remoteCaller) {
        (new ServiceIdFetcher(context, key, callback, remoteCaller)).bindService(intent);
    }

    private void bindService(Intent intent) {
        try {
            // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if needed. Failures
            // thrown here reach the callback as errors; so does a false return.
            if (!this.Context.bindService(intent, this, 1)) {
                this.IdCallback.onOAIDGetError(new IllegalStateException("Service could not be bound"));
            }
        } catch (Exception e) {
            this.IdCallback.onOAIDGetError(e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            // Runs when the connection arrives, on the thread Android uses for ServiceConnection
            // callbacks; a RemoteException or runtime failure skips onIdAvailable.
            String id = this.RemoteCaller.callRemoteInterface(iBinder);
            this.IdCallback.onIdAvailable(key,id);
        } catch (Exception e) {
            this.IdCallback.onOAIDGetError(e);
        } finally {
            try {
                // Unbinding sits in finally so it happens after success or error, and its own
                // failures are swallowed so they never follow the reported result.
                this.Context.unbindService(this);
            } catch (Exception ignored) {
            }

        }

    }

    /**
     * Left empty because the fetcher unbinds right after its first connection.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }

    @FunctionalInterface
    public interface RemoteCaller {
        String callRemoteInterface(IBinder binder) throws RemoteException;
    }
}
