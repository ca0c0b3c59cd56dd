/*
 * Requests Android runtime permissions and reports the outcome to ResultHandler callbacks, or as a
 * blocking boolean. The asynchronous requestPermissions drops already-granted permissions, stores
 * a wrapped handler under a new request code and asks the system. The system's answer must then be
 * passed to onRequestPermissionsResult with that code. asyncLock and asyncRequestInProgress allow
 * one system request at a time, so later callers wait until the wrapper clears the flag. The
 * boolean variant waits on its own lock for that callback.
 */
package com.lanritec.mobile.permission;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.commons.exceptions.BlockingCallException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PermissionRequestor {
    /**
     * Static and only incremented, so request codes start at 1 and rise by one per system request.
     */
    private static int requestId = 0;

    private final ActivityCompatWrapper activityCompatWrapper;

    private final Map<Integer, ResultHandler> permissionRequestResultHandlers;

    private final Lock asyncLock = new ReentrantLock();
    private final Condition asyncCondition = asyncLock.newCondition();
    private boolean asyncRequestInProgress = false;

    @Inject
    public PermissionRequestor(ActivityCompatWrapper activityCompatWrapper) {
        this.activityCompatWrapper = activityCompatWrapper;
        this.permissionRequestResultHandlers = new HashMap<>();
    }

    private static int getNextRequestId() {
        return ++requestId;
    }

    public void onRequestPermissionsResult(int requestId, String[] permissions, int[] grantResults) {
        // Removal means each code is answered once. A repeated or unknown code is only logged.
        ResultHandler resultHandler = permissionRequestResultHandlers.remove(requestId);

        if (resultHandler == null) {
            ALog.w("PermissionRequestor", "No result handler for request code: " + requestId);
            return;
        }

        List<DeniedPermission> deniedPermissions = new ArrayList<>();

        // permissions and grantResults are read as parallel arrays.
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                String permission = permissions[i];
                boolean alreadyDeclined = activityCompatWrapper.shouldShowRequestPermissionRationale(permission);
                deniedPermissions.add(new DeniedPermission(permission, alreadyDeclined));
            }
        }

        // An empty grantResults array counts as denied with an empty list. Example: grants
        // [GRANTED, DENIED] give one DeniedPermission, and [GRANTED] gives onPermissionsGranted.
        if (deniedPermissions.isEmpty() && grantResults.length > 0) {
            resultHandler.onPermissionsGranted();
        } else {
            resultHandler.onPermissionsDenied(deniedPermissions);
        }
    }

    public void requestPermissions(ResultHandler resultHandler, String ... permissions) {
        List<String> permissionsToRequest = new ArrayList<>();

        for (String permission : permissions) {
            boolean alreadyGranted = activityCompatWrapper.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            if (!alreadyGranted) {
                permissionsToRequest.add(permission);
            }
        }

        // Also true when no permissions are passed. The handler then runs at once on the caller's
        // thread, without asyncLock or a system request.
        if (permissionsToRequest.isEmpty()) {
            resultHandler.onPermissionsGranted();
        } else {
            asyncLock.lock();
            try {
                // only one system permission request may be pending at a time
                while (asyncRequestInProgress) {
                    // Only waiting is refused on the main thread. A main-thread call with no
                    // request pending goes straight through.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        throw new BlockingCallException("Don't try to block the main thread");
                    }
                    // awaitUninterruptibly releases asyncLock while waiting, and the loop rechecks
                    // the flag after each wake-up.
                    asyncCondition.awaitUninterruptibly();
                }
                asyncRequestInProgress = true;
                int requestId = getNextRequestId();
                // The wrapper clears asyncRequestInProgress after the caller's handler runs, which
                // lets the next waiting request proceed.
                AsyncBlockingResultHandler blockingResultHandler = new AsyncBlockingResultHandler(resultHandler);
                permissionRequestResultHandlers.put(requestId, blockingResultHandler);
                activityCompatWrapper.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), requestId);
            } finally {
                asyncLock.unlock();
            }
        }
    }

    public boolean requestPermissions(String ... permissions) {
        Looper mainLooper = Looper.getMainLooper();
        Looper myLooper = Looper.myLooper();
        if(mainLooper == myLooper){
            throw new BlockingCallException("Don't try to block the main thread");
        }

        // A fresh lock and condition per call means concurrent blocking callers each wait only for
        // their own result.
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        ResultHolder resultHolder = new ResultHolder();
        PermissionRequestorResultHandler resultHandler = new PermissionRequestorResultHandler(lock, condition, resultHolder);

        lock.lock();
        try {
            // Called while holding lock. If every permission is already granted, the handler runs
            // on this thread; ReentrantLock lets setResult re-enter, and the loop never waits.
            // Otherwise awaiting releases lock so the callback thread can set the result.
            requestPermissions(resultHandler, permissions);
            while (!resultHolder.hasBeenSet) {
                condition.awaitUninterruptibly();
            }
        } finally {
            lock.unlock();
        }

        return resultHolder.value;
    }

    public interface ResultHandler {
        void onPermissionsDenied(List<DeniedPermission> deniedPermissions);
        void onPermissionsGranted();
    }

    public static class DeniedPermission {
        private String name;
        private boolean alreadyDeclined;

        public DeniedPermission(String name, boolean alreadyDeclined) {
            this.name = name;
            this.alreadyDeclined = alreadyDeclined;
        }

        public String getPermissionName() {
            return name;
        }
    }

    /**
     * hasBeenSet separates no answer yet from a false answer.
     */
    private static class ResultHolder {
        private boolean hasBeenSet;
        private boolean value;
    }

    private class AsyncBlockingResultHandler implements ResultHandler {
        private final ResultHandler resultHandler;

        private AsyncBlockingResultHandler(ResultHandler resultHandler) {
            this.resultHandler = resultHandler;
        }

        @Override
        public void onPermissionsDenied(List<DeniedPermission> deniedPermissions) {
            asyncLock.lock();
            try {
                resultHandler.onPermissionsDenied(deniedPermissions);
                // Cleared and signalled under asyncLock after the delegate returns. signal wakes
                // one waiting requester, which rechecks the flag.
                asyncRequestInProgress = false;
                asyncCondition.signal();
            } finally {
                asyncLock.unlock();
            }
        }

        @Override
        public void onPermissionsGranted() {
            asyncLock.lock();
            try {
                resultHandler.onPermissionsGranted();
                asyncRequestInProgress = false;
                asyncCondition.signal();
            } finally {
                asyncLock.unlock();
            }
        }
	}

	private class PermissionRequestorResultHandler implements ResultHandler {
		final Lock lock;
		final Condition condition;
		final ResultHolder holder;

		private PermissionRequestorResultHandler(Lock lock, Condition condition, ResultHolder resultHolder) {
			this.lock = lock;
			this.condition = condition;
			this.holder = resultHolder;
		}

		/**
		 * Both fields are written and signalled under the lock the waiter holds, so it sees them
		 * together.
		 */
		private void setResult(boolean result) {
			lock.lock();
			try {
				holder.value = result;
				holder.hasBeenSet = true;
				condition.signal();
			} finally {
				lock.unlock();
			}
		}

		@Override
		public void onPermissionsDenied(List<DeniedPermission> deniedPermissions) {
			setResult(false);
		}

		@Override
		public void onPermissionsGranted() {
			setResult(true);
		}
	}

}
