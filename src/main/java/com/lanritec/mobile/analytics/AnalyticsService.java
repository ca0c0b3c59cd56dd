/*
 * Fans every EventLogger call out to a set of subscribers, so one injected singleton can stand for
 * all registered loggers. Dispatch methods walk the set under the shared read lock, while
 * registerSubscriber and unregisterSubscriber change it under the write lock, so the set is never
 * changed during a dispatch.
 */
package com.lanritec.mobile.analytics;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AnalyticsService implements EventLogger {

	/**
	 * LinkedHashSet delivers events in registration order and ignores a second registration of an
	 * equal subscriber.
	 */
	private final Set<EventLogger>	subscribers		= new LinkedHashSet<EventLogger>();
	// Multiple readers dispatch events concurrently, registration takes the write lock
	private final ReadWriteLock		lock	= new ReentrantReadWriteLock();

	@Inject
	public AnalyticsService() {
	}

	public void beginLogbook(final String path) {
		lock.readLock().lock();
		try {
			// Subscriber callbacks run while the read lock is held, so a callback that registers
			// or unregisters on the same thread blocks forever: a ReentrantReadWriteLock read lock
			// cannot be upgraded to the write lock.
			for (final EventLogger eventLogger : subscribers) {
				eventLogger.beginLogbook(path);
			}
		}
		finally {
			lock.readLock().unlock();
		}
	}

	public void endLogbook(final String path) {
		lock.readLock().lock();
		try {
			for (final EventLogger eventLogger : subscribers) {
				eventLogger.endLogbook(path);
			}
		}
		finally {
			lock.readLock().unlock();
		}
	}

	public boolean isLoggable(final String event, final int severity) {
		lock.readLock().lock();
		try {
			for (final EventLogger eventLogger : subscribers) {
				if (eventLogger.isLoggable(event, severity)) {
					return true;
				}
			}
			return false;
		}
		finally {
			lock.readLock().unlock();
		}
	}

	public void logEvent(final String event, final int severity, final Map<String, Object> params) {
		lock.readLock().lock();
		try {
			for (final EventLogger eventLogger : subscribers) {
				eventLogger.logEvent(event, severity, params);
			}
		}
		finally {
			lock.readLock().unlock();
		}
	}

	public void registerSubscriber(final EventLogger subscriber) {
		lock.writeLock().lock();
		try {
			subscribers.add(subscriber);
		}
		finally {
			lock.writeLock().unlock();
		}
	}

	public void unregisterSubscriber(final EventLogger subscriber) {
		lock.writeLock().lock();
		try {
			subscribers.remove(subscriber);
		}
		finally {
			lock.writeLock().unlock();
		}
	}

}
