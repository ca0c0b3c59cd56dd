/*
 * Fields of one inbound message, as filled by MessageCodec.decodeMessage.
 */
package com.lanritec.mobile.bridge;

class InboundMessage {
	long callbackId;
	String clazz;
	String method;
	Object data;
}
