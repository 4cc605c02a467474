package ch.ic21.kedo.utils;

/**
 * Represents time durations at a given unit of granularity and provides utility methods to
 * convert across units.
 * <p/>
 * <p>A KedoTimeUnit does not maintain time information, but only helps organize and use time
 * representations that may be maintained separately across various contexts. A nanosecond is
 * defined as one thousandth of a microsecond, a microsecond as one thousandth of a millisecond,
 * a millisecond as one thousandth of a second, a minute as sixty seconds, an hour as sixty
 * minutes, and a day as twenty four hours.
 */
public enum KedoTimeUnit {
    /**
     * Time unit representing one thousandth of a microsecond
     */
    NANOSECONDS {
        @Override
        public long toNanos(long duration) {
            return duration;
        }

        @Override
        public long toMicros(long duration) {
            return duration / (C1 / C0);
        }

        @Override
        public long toMillis(long duration) {
            return duration / (C2 / C0);
        }

        @Override
        public long toSeconds(long duration) {
            return duration / (C3 / C0);
        }

        @Override
        public long toMinutes(long duration) {
            return duration / (C4 / C0);
        }

        @Override
        public long toHours(long duration) {
            return duration / (C5 / C0);
        }

        @Override
        public long toDays(long duration) {
            return duration / (C6 / C0);
        }

        @Override
        public long convert(long duration, KedoTimeUnit unit) {
            return unit.toNanos(duration);
        }

    },

    /**
     * Time unit representing one thousandth of a millisecond
     */
    MICROSECONDS {
        @Override
        public long toNanos(long duration) {
            return saturatedMultiply(duration, C1 / C0, MAX / (C1 / C0));
        }

        @Override
        public long toMicros(long duration) {
            return duration;
        }

        @Override
        public long toMillis(long duration) {
            return duration / (C2 / C1);
        }

        @Override
        public long toSeconds(long duration) {
            return duration / (C3 / C1);
        }

        @Override
        public long toMinutes(long duration) {
            return duration / (C4 / C1);
        }

        @Override
        public long toHours(long duration) {
            return duration / (C5 / C1);
        }

        @Override
        public long toDays(long duration) {
            return duration / (C6 / C1);
        }

        @Override
        public long convert(long duration, KedoTimeUnit unit) {
            return unit.toMicros(duration);
        }

    },

    /**
     * Time unit representing one thousandth of a second
     */
    MILLISECONDS {
        @Override
        public long toNanos(long duration) {
            return saturatedMultiply(duration, C2 / C0, MAX / (C2 / C0));
        }

        @Override
        public long toMicros(long duration) {
            return saturatedMultiply(duration, C2 / C1, MAX / (C2 / C1));
        }

        @Override
        public long toMillis(long duration) {
            return duration;
        }

        @Override
        public long toSeconds(long duration) {
            return duration / (C3 / C2);
        }

        @Override
        public long toMinutes(long duration) {
            return duration / (C4 / C2);
        }

        @Override
        public long toHours(long duration) {
            return duration / (C5 / C2);
        }

        @Override
        public long toDays(long duration) {
            return duration / (C6 / C2);
        }

        @Override
        public long convert(long duration, KedoTimeUnit unit) {
            return unit.toMillis(duration);
        }

    },

    /**
     * Time unit representing one second
     */
    SECONDS {
        @Override
        public long toNanos(long duration) {
            return saturatedMultiply(duration, C3 / C0, MAX / (C3 / C0));
        }

        @Override
        public long toMicros(long duration) {
            return saturatedMultiply(duration, C3 / C1, MAX / (C3 / C1));
        }

        @Override
        public long toMillis(long duration) {
            return saturatedMultiply(duration, C3 / C2, MAX / (C3 / C2));
        }

        @Override
        public long toSeconds(long duration) {
            return duration;
        }

        @Override
        public long toMinutes(long duration) {
            return duration / (C4 / C3);
        }

        @Override
        public long toHours(long duration) {
            return duration / (C5 / C3);
        }

        @Override
        public long toDays(long duration) {
            return duration / (C6 / C3);
        }

        @Override
        public long convert(long duration, KedoTimeUnit unit) {
            return unit.toSeconds(duration);
        }

    },

    /**
     * Time unit representing sixty seconds
     */
    MINUTES {
        @Override
        public long toNanos(long duration) {
            return saturatedMultiply(duration, C4 / C0, MAX / (C4 / C0));
        }

        @Override
        public long toMicros(long duration) {
            return saturatedMultiply(duration, C4 / C1, MAX / (C4 / C1));
        }

        @Override
        public long toMillis(long duration) {
            return saturatedMultiply(duration, C4 / C2, MAX / (C4 / C2));
        }

        @Override
        public long toSeconds(long duration) {
            return saturatedMultiply(duration, C4 / C3, MAX / (C4 / C3));
        }

        @Override
        public long toMinutes(long duration) {
            return duration;
        }

        @Override
        public long toHours(long duration) {
            return duration / (C5 / C4);
        }

        @Override
        public long toDays(long duration) {
            return duration / (C6 / C4);
        }

        @Override
        public long convert(long duration, KedoTimeUnit unit) {
            return unit.toMinutes(duration);
        }

    },

    /**
     * Time unit representing sixty minutes
     */
    HOURS {
        @Override
        public long toNanos(long duration) {
            return saturatedMultiply(duration, C5 / C0, MAX / (C5 / C0));
        }

        @Override
        public long toMicros(long duration) {
            return saturatedMultiply(duration, C5 / C1, MAX / (C5 / C1));
        }

        @Override
        public long toMillis(long duration) {
            return saturatedMultiply(duration, C5 / C2, MAX / (C5 / C2));
        }

        @Override
        public long toSeconds(long duration) {
            return saturatedMultiply(duration, C5 / C3, MAX / (C5 / C3));
        }

        @Override
        public long toMinutes(long duration) {
            return saturatedMultiply(duration, C5 / C4, MAX / (C5 / C4));
        }

        @Override
        public long toHours(long duration) {
            return duration;
        }

        @Override
        public long toDays(long duration) {
            return duration / (C6 / C5);
        }

        @Override
        public long convert(long duration, KedoTimeUnit unit) {
            return unit.toHours(duration);
        }

    },

    /**
     * Time unit representing twenty four hours
     */
    DAYS {
        @Override
        public long toNanos(long duration) {
            return saturatedMultiply(duration, C6 / C0, MAX / (C6 / C0));
        }

        @Override
        public long toMicros(long duration) {
            return saturatedMultiply(duration, C6 / C1, MAX / (C6 / C1));
        }

        @Override
        public long toMillis(long duration) {
            return saturatedMultiply(duration, C6 / C2, MAX / (C6 / C2));
        }

        @Override
        public long toSeconds(long duration) {
            return saturatedMultiply(duration, C6 / C3, MAX / (C6 / C3));
        }

        @Override
        public long toMinutes(long duration) {
            return saturatedMultiply(duration, C6 / C4, MAX / (C6 / C4));
        }

        @Override
        public long toHours(long duration) {
            return saturatedMultiply(duration, C6 / C5, MAX / (C6 / C5));
        }

        @Override
        public long toDays(long duration) {
            return duration;
        }

        @Override
        public long convert(long duration, KedoTimeUnit unit) {
            return unit.toDays(duration);
        }

    };

    // Handy constants for conversion methods
    static final long C0 = 1L;
    static final long C1 = C0 * 1000L;
    static final long C2 = C1 * 1000L;
    static final long C3 = C2 * 1000L;
    static final long C4 = C3 * 60L;
    static final long C5 = C4 * 60L;
    static final long C6 = C5 * 24L;
    static final long MAX = Long.MAX_VALUE;

    /**
     * Scales duration by multiplier, saturating to {@code Long.MAX_VALUE} or
     * {@code Long.MIN_VALUE} when the duration lies beyond the given limit.
     */
    static long saturatedMultiply(long duration, long multiplier, long limit) {
        return duration > limit ? Long.MAX_VALUE :
            (duration < -limit ? Long.MIN_VALUE : duration * multiplier);
    }

    /**
     * Converts the given time duration in the given unit to this unit. Conversions from finer
     * to coarser granularities truncate, so lose precision. For example, converting
     * {@code 999} milliseconds to seconds results in {@code 0}. Conversions from coarser to
     * finer granularities with arguments that would numerically overflow saturate to
     * {@code Long.MIN_VALUE} if negative or {@code Long.MAX_VALUE} if positive.
     * <p/>
     * <p>For example, to convert 10 minutes to milliseconds, use:
     * {@code KedoTimeUnit.MILLISECONDS.convert(10L, KedoTimeUnit.MINUTES)}
     *
     * @param sourceDuration the source duration.
     * @param sourceUnit     the unit of the source duration.
     * @return the converted duration in this unit, or {@code Long.MIN_VALUE} if conversion would
     * negatively overflow, or {@code Long.MAX_VALUE} if it would overflow positively.
     */
    public long convert(long sourceDuration, KedoTimeUnit sourceUnit) {
        throw new AbstractMethodError();
    }

    /**
     * Equivalent to
     * {@link #convert(long, KedoTimeUnit) NANOSECONDS.convert(duration, this)}.
     *
     * @param duration the duration
     * @return the converted duration, or {@code Long.MIN_VALUE} if conversion would negatively
     * overflow, or {@code Long.MAX_VALUE} if it would overflow positively.
     */
    public long toNanos(long duration) {
        throw new AbstractMethodError();
    }

    /**
     * Equivalent to
     * {@link #convert(long, KedoTimeUnit) MICROSECONDS.convert(duration, this)}.
     *
     * @param duration the duration
     * @return the converted duration, or {@code Long.MIN_VALUE} if conversion would negatively
     * overflow, or {@code Long.MAX_VALUE} if it would overflow positively.
     */
    public long toMicros(long duration) {
        throw new AbstractMethodError();
    }

    /**
     * Equivalent to
     * {@link #convert(long, KedoTimeUnit) MILLISECONDS.convert(duration, this)}.
     *
     * @param duration the duration
     * @return the converted duration, or {@code Long.MIN_VALUE} if conversion would negatively
     * overflow, or {@code Long.MAX_VALUE} if it would overflow positively.
     */
    public long toMillis(long duration) {
        throw new AbstractMethodError();
    }

    /**
     * Equivalent to
     * {@link #convert(long, KedoTimeUnit) SECONDS.convert(duration, this)}.
     *
     * @param duration the duration
     * @return the converted duration, or {@code Long.MIN_VALUE} if conversion would negatively
     * overflow, or {@code Long.MAX_VALUE} if it would overflow positively.
     */
    public long toSeconds(long duration) {
        throw new AbstractMethodError();
    }

    /**
     * Equivalent to
     * {@link #convert(long, KedoTimeUnit) MINUTES.convert(duration, this)}.
     *
     * @param duration the duration
     * @return the converted duration, or {@code Long.MIN_VALUE} if conversion would negatively
     * overflow, or {@code Long.MAX_VALUE} if it would overflow positively.
     */
    public long toMinutes(long duration) {
        throw new AbstractMethodError();
    }

    /**
     * Equivalent to
     * {@link #convert(long, KedoTimeUnit) HOURS.convert(duration, this)}.
     *
     * @param duration the duration
     * @return the converted duration, or {@code Long.MIN_VALUE} if conversion would negatively
     * overflow, or {@code Long.MAX_VALUE} if it would overflow positively.
     */
    public long toHours(long duration) {
        throw new AbstractMethodError();
    }

    /**
     * Equivalent to
     * {@link #convert(long, KedoTimeUnit) DAYS.convert(duration, this)}.
     *
     * @param duration the duration
     * @return the converted duration, or {@code Long.MIN_VALUE} if conversion would negatively
     * overflow, or {@code Long.MAX_VALUE} if it would overflow positively.
     */
    public long toDays(long duration) {
        throw new AbstractMethodError();
    }
}
