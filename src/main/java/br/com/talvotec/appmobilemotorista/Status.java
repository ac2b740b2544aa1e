/*
 * Tracks the driver's current status and the status the screen last showed, each as a
 * one-character code. The current value is kept in step with the status string held by Global.
 * getCurrent reads and caches it lazily. setCurrent writes it only when it differs from the cached
 * or screen value, which setScreen supplies. setNewCurrent writes unconditionally.
 */
package br.com.talvotec.appmobilemotorista;

import br.com.talvotec.appmobilemotorista.components.Global;

public enum Status {
    Unknown('S'),
    ForceFree('F'),
    Free('D'),
    StartRun('T'),
    Busy('I'),
    Calling('L'),
    OnTheWay('O'),
    OnRun('C'),
    Waiting('W'),
    Payed('P');

    private char value;

    Status(final char value) {
        this.value = value;
    }

    public char getValue() {
        return value;
    }

    /**
     * Repeats each enum's code as a compile-time constant so getCurrent can use them as switch
     * case labels.
     */
    public class Chars {
        public static final char UNKNOWN = 'S';
        public static final char FORCE_FREE = 'F';
        public static final char FREE = 'D';
        public static final char STARTRUN = 'T';
        public static final char BUSY = 'I';
        public static final char CALLING = 'L';
        public static final char ONTHEWAY = 'O';
        public static final char ONRUN = 'C';
        public static final char WAITING = 'W';
        public static final char PAYED = 'P';
    }

    private static Status current;
    private static Status screen;

    /**
     * Re-reads Global whenever the cache is empty or Unknown. Codes 'F', 'S' or any unlisted
     * character resolve to Unknown. An empty or null stored string leaves a null cache unset, so
     * Unknown is returned without caching.
     */
    public static Status getCurrent() {
        if (current == null || Unknown.equals(current))
        {
            String statusStr = Global.getInstance().getStatus();
            if (statusStr != null && !statusStr.isEmpty()) {
                char status = statusStr.charAt(0);
                switch (status) {
                    case Chars.FREE:
                        current = Free;
                        break;
                    case Chars.BUSY:
                        current = Busy;
                        break;
                    case Chars.CALLING:
                        current = Calling;
                        break;
                    case Chars.ONTHEWAY:
                        current = OnTheWay;
                        break;
                    case Chars.ONRUN:
                        current = OnRun;
                        break;
                    case Chars.WAITING:
                        current = Waiting;
                        break;
                    case Chars.PAYED:
                        current = Payed;
                        break;
                    case Chars.STARTRUN:
                        current = StartRun;
                        break;
                    default:
                        current = Unknown;
                }
            }

            if (current == null)
                return Unknown;
        }
        return current;
    }

    /**
     * Writes through when the current value, the screen value or the argument is null, or when
     * either code differs from the argument's. ForceFree is stored and sent to Global as Free.
     * When nothing differs and both values are Free, any run held by Global is cleared. Every path
     * returns false.
     */
    public static boolean setCurrent(Status status) {
        if (current == null || screen == null || status == null ||
                current.getValue() != status.getValue() ||
                screen.getValue() != status.getValue()) {
            current = ForceFree.equals(status) ? Free : status;
            Global.getInstance().setStatus(current);
            return false;
        }

        if (Status.Free.equals(current) && Status.Free.equals(screen) && Global.getInstance().getRun() != null) {
            Global.getInstance().setRun(null);
        }
        return false;
    }

    /**
     * Unlike setCurrent, does no comparison and does not turn ForceFree into Free.
     */
    public static boolean setNewCurrent(Status status) {
        current = status;
        Global.getInstance().setStatus(current);
        return false;
    }

    public static void setScreen(Status s) {
        screen = s;
    }
}
