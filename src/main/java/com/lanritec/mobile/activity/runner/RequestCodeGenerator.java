/*
 * Gives each class name a request code from 1 to 255 and caches it, so a repeated name gets the
 * same code. A static set of used codes keeps two names from sharing a code while free values
 * remain. All of this state is static and shared by every caller.
 */
package com.lanritec.mobile.activity.runner;

import com.lanritec.commontools.androidlogger.ALog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RequestCodeGenerator {

	private static final Set<Integer> codesBlackList = new HashSet<Integer>();
	private static final Map<String, Integer> generatedCodes = new HashMap<String, Integer>();

	private RequestCodeGenerator() {
		// private empty constructor
	}

	/**
	 * Probes prevVal+1, prevVal+2 and so on, modulo 255, skipping 0 and codes already in use. For
	 * example, starting from 254 it tries 0, which is skipped, and then 1. After 254 failed probes
	 * it returns prevVal unchanged.
	 */
	private static int findNextUniqueCode(int prevVal) {
		int counter = 1;
		int newVal = prevVal;
		while (counter < 255) {
			newVal = (prevVal + counter) % 255;
			if (newVal != 0 && !codesBlackList.contains(newVal)) {
				return newVal;
			}
			counter++;
		}
		ALog.e("RequestCodeGenerator", "Unable to find unique request code!");
		return prevVal;
	}

	private static int generateNewCode(String qualifiedClassName) {
		// Keeps the low 8 bits of the name's hash, giving 0 to 255, and moves 0 to 1. Once 255
		// codes are reserved, the value is used even if it is already taken.
		int newVal = qualifiedClassName.hashCode() & 0xff;
		if (newVal == 0) {
			newVal++;
		}
		if ((codesBlackList.contains(newVal)) && (codesBlackList.size() < 255)) {
			newVal = findNextUniqueCode(newVal);
		} else if (codesBlackList.size() >= 255) {
			ALog.e("RequestCodeGenerator", "Cannot generate unique request code - all values are already reserved");
		}
		codesBlackList.add(newVal);
		generatedCodes.put(qualifiedClassName, newVal);
		return newVal;
	}

	public static int generateUnregisteredRequestCode(String seedString) {
		// Combines the seed's hash with the clock and keeps the low 8 bits, giving 0 to 255. The
		// value is neither cached nor reserved, so it can equal a code returned by getRequestCode.
		return (int) (seedString.hashCode() + System.currentTimeMillis()) & 0xff;
	}

	public static int getRequestCode(Class clazz) {
		return getRequestCode(clazz.getName());
	}

	public static int getRequestCode(String qualifiedClassName) {
		if (generatedCodes.containsKey(qualifiedClassName)) {
			return generatedCodes.get(qualifiedClassName);
		}
		return generateNewCode(qualifiedClassName);
	}

}
