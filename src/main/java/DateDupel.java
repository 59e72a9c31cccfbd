import java.util.Date;

public class DateDupel {
    public Date start;
    public Date end;

/*****************************************************************************
 * constructs a DateDupel that is initialized to the current date/time
 */

    public DateDupel() {
        this.start = new Date();
        // end gets a separate Date object, because extendEnd and clip change end in place and
        // would otherwise move start too.
        this.end = new Date(start.getTime());
    }

/*****************************************************************************
 * constructs a DateDupel that is initialized with start date/time <tt>start</tt>
 * and end date/time <tt>end</tt>
 *
 * @param start the new structure's start date in milliseconds
 * @param end the new structure's end date in milliseconds
 */

    public DateDupel(long start, long end) {
        this.start = new Date(start);
        this.end = new Date(end);
    }

/**
 * test if this DateDupel starts within <tt>other</tt> DateDupel
 *
 * @param other DateDupel against <tt>this</tt> is tested
 *
 * @return <tt>false</tt> if <tt>this</tt> starts before <tt>other</tt> or at
 * or after <tt>other</tt> end date, otherwise <tt>true</tt>
 */

    public boolean  startsIn(DateDupel other) {
        if (start.before(other.start)) {return false;}
        // Start is tested against a half-open range: a start equal to other.start counts, one
        // equal to other.end does not.
        if (start.before(other.end)) {return true;}

        return false;
    }

/**
 * test if this DateDupel starts in other or directly at its end
 *
 * @param other DateDupel against <tt>this</tt> is tested
 *
 * @return <tt>false</tt> if <tt>this</tt> starts before <tt>other</tt> or after
 * <tt>other</tt> end date, otherwise <tt>true</tt>
 */

    public boolean  startsInOrExtends(DateDupel other) {
        if (start.before(other.start)) {return false;}
        // Unlike startsIn, a start equal to other.end counts here.
        if (start.after(other.end)) {return false;}

        return true;
    }

/**
 * check if <tt>this</tt>'s start is after otherDupel's start and end is before
 * otherDupel's end
 *
 * @param other DateDupel against <tt>this</tt> is tested
 *
 * @return <tt>true</tt> if <tt>this</tt> lies strictly inside <tt>other</tt>
 * else <tt>false</tt>
 */

    public boolean  startInAfterAndEndsInBefore(DateDupel other) {
        // Both comparisons are strict, so equal bounds give false.
        if (start.after(other.start))
            if (end.before(other.end))
                return true;

        return false;
    }

/**
 * check if <tt>this</tt> lies within otherDupel
 *
 * @param other DateDupel against <tt>this</tt> is tested
 *
 * @return <tt>true</tt> if <tt>this</tt> starts not before and ends not after
 * <tt>other</tt> else <tt>false</tt>
 */

    public boolean  isIn(DateDupel other) {
        if (start.before(other.start)) {return false;}
        if (end.after(other.end)) {return false;}

        return true;
    }

/**
 * check if <tt>this</tt> is before/left of otherDupel
 *
 * @param other DateDupel against <tt>this</tt> is tested
 *
 * @return <tt>true</tt> if end of <tt>this</tt> is not after start of <tt>other</tt>
 * otherwise <tt>false</tt> 
 */

    public boolean  before(DateDupel other) {
        // Touching ranges count as before, so overlaps treats 1..5 and 5..9 as not overlapping.
        if (end.after(other.start)) {return false;}

        return true;
    }

/**
 * check if <tt>this</tt> is after/right of otherDupel
 *
 * @param other DateDupel against <tt>this</tt> is tested
 *
 * @return <tt>false</tt> if start of <tt>this</tt> before end of <tt>other</tt>
 * otherwise <tt>true</tt> 
 */

    public boolean  after(DateDupel other) {
        // A start equal to other.end counts as after.
        if (start.before(other.end)) {return false;}

        return true;
    }

/**
 * check if <tt>this</tt> overlaps otherDupel
 *
 * @param other DateDupel against <tt>this</tt> is overlapped
 *
 * @return <tt>true</tt> if <tt>this</tt> overlaps otherDupel otherwise <tt>false</tt> 
 */

    public boolean  overlaps(DateDupel other) {
        if (before(other)) {return false;}
        if (after(other)) {return false;}

        return true;
    }

/**
 * if otherDupel's end is after <tt>this</tt> end then set <tt>this</tt> end to otherDupel's end
 *
 * @param other DateDupel against <tt>this</tt> is tested
 */

    public void extendEnd(DateDupel other) {
        // Changes the end Date object itself, so every holder of that reference sees the new end.
        if (other.end.after(end))
            end.setTime(other.end.getTime());
    }

/**
 * clip this DateDupel by other DateDupel like "negated And" operation,
 * i.e. this = this & !other.
 * If <tt>other</tt> overlaps the start of <tt>this</tt>, the start is moved to
 * the end of <tt>other</tt>; otherwise, if <tt>other</tt> overlaps the end of
 * <tt>this</tt>, the end is moved to the start of <tt>other</tt>.
 * <tt>this</tt> must not lie completely within <tt>other</tt>.
 *
 * @param other DateDupel that will remove all overlapping parts to <tt>this</tt>
 */

    public void clip(DateDupel other) {
        // Precondition: this must not lie within other, since clipping would then leave nothing.
        Assert.assert_(!isIn(other));

        // If this is 10..20 and other is 5..15, the result is 15..20. If other is 15..25, the
        // result is 10..15. If other is 12..15, it lies inside this, matches neither branch and
        // leaves this unchanged.
        if (!other.start.after(start) && other.end.after(start)) {   // overlaps start of this
            start.setTime(other.end.getTime());
        } else
            if (other.start.before(end) && !other.end.before(end)) { // overlaps end of this
                end.setTime(other.start.getTime());
            }
    }
}
