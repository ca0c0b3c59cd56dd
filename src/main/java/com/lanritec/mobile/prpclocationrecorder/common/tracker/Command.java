package com.lanritec.mobile.prpclocationrecorder.common.tracker;

import com.lanritec.mobile.prpclocationrecorder.background.tracker.Tracker;

/**
 * The enum of possible command flavors.
 */
public enum Command {
    /**
     * Codes are the integers stored and passed around, so each must stay unique and unchanged once
     * in use.
     */
    START(0) {
        @Override
        public boolean isAvailable(final Tracker.Status status) {
            return status == Tracker.Status.STOPPED;
        }
    },
    /**
     * Stopping is allowed from both recording and paused states, never from stopped.
     */
    STOP(1) {
        @Override
        public boolean isAvailable(final Tracker.Status status) {
            return status == Tracker.Status.RECORDING || status == Tracker.Status.PAUSED;
        }
    },
    PAUSE(2) {
        @Override
        public boolean isAvailable(final Tracker.Status status) {
            return status == Tracker.Status.RECORDING;
        }
    },
    RESUME(3) {
        @Override
        public boolean isAvailable(final Tracker.Status status) {
            return status == Tracker.Status.PAUSED;
        }
    },
    /**
     * Configure and invalidate are accepted in every status.
     */
    CONFIGURE(4) {
        @Override
        public boolean isAvailable(final Tracker.Status status) {
            return true;
        }
    },
    INVALIDATE(5) {
        @Override
        public boolean isAvailable(final Tracker.Status status) {
            return true;
        }
    };


    private final int code;

    Command(final int code) {
        this.code = code;
    }

    /**
     * Instantiates the command flavor from the code.
     *
     * @param code Command flavor code.
     * @return Command flavor.
     */
    public static Command fromCode(final int code) {
        // Linear scan over the six flavors; an unknown code throws instead of returning null.
        for (Command command : values()) {
            if (command.code == code) {
                return command;
            }
        }
        throw new IllegalArgumentException("Invalid code");
    }

    public int getCode() {
        return code;
    }

    /**
     * Checks whether the command flavor is allowed considering the status.
     *
     * @param status The status.
     * @return Is available.
     */
    public abstract boolean isAvailable(Tracker.Status status);
}
